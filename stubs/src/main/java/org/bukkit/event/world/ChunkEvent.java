package org.bukkit.event.world;

import org.bukkit.Chunk;

/** Stand-in for the server API: something happened to a chunk. */
public class ChunkEvent {

	private final Chunk chunk;

	public ChunkEvent(Chunk chunk) {
		this.chunk = chunk;
	}

	public Chunk getChunk() {
		return chunk;
	}
}
