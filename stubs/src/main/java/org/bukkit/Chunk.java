package org.bukkit;

import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

/** Stand-in for the server API: a 16 by 16 column of a world that loads and unloads, firing its events. */
public class Chunk {

	private final World world;
	private final int x, z;
	private boolean loaded;

	Chunk(World world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}

	public World getWorld() {
		return world;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void load() {
		if (loaded) return;
		loaded = true;
		world.server.getPluginManager().callEvent(new ChunkLoadEvent(this));
	}

	public void unload() {
		if (!loaded) return;
		loaded = false;
		world.server.getPluginManager().callEvent(new ChunkUnloadEvent(this));
	}
}
