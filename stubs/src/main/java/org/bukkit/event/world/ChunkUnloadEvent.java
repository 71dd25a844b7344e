package org.bukkit.event.world;

import org.bukkit.Chunk;

/** Stand-in for the server API: a chunk is unloaded. */
public class ChunkUnloadEvent extends ChunkEvent {

	public ChunkUnloadEvent(Chunk chunk) {
		super(chunk);
	}
}
