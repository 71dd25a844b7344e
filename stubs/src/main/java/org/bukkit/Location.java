package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/** Stand-in for the server API: a position in a world, equal to any other with the same world and coordinates. */
public class Location {

	private final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Block getBlock() {
		return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public Chunk getChunk() {
		return getBlock().getChunk();
	}

	public Vector toVector() {
		return new Vector(x, y, z);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Location)) return false;
		Location location = (Location) other;
		return world == location.world && Double.compare(x, location.x) == 0 && Double.compare(y, location.y) == 0 && Double.compare(z, location.z) == 0;
	}

	@Override
	public int hashCode() {
		return Objects.hash(world, x, y, z);
	}
}
