package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the server API: the blocks and chunks of one world, its time and weather, and its
 * metadata, one value per plug-in and key.
 */
public class World {

	final Server server;
	private final String name;
	private final Map<String, Chunk> chunks = new HashMap<String, Chunk>();
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final Map<String, Map<String, MetadataValue>> metadata = new HashMap<String, Map<String, MetadataValue>>();
	private long time;
	private boolean storm;

	public World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Gives back the value exactly as it was set. Bukkit gives the relative time of day, from 0 to
	 * 23999.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean hasStorm() {
		return storm;
	}

	public void setStorm(boolean storm) {
		this.storm = storm;
	}

	/**
	 * Returns the chunk without loading it, unlike Bukkit, whose getChunkAt loads it.
	 */
	public Chunk getChunkAt(int x, int z) {
		String key = x + "," + z;
		if (!chunks.containsKey(key)) chunks.put(key, new Chunk(this, x, z));
		return chunks.get(key);
	}

	public Chunk[] getLoadedChunks() {
		List<Chunk> loaded = new ArrayList<Chunk>();
		for (Chunk chunk : chunks.values()) {
			if (chunk.isLoaded()) loaded.add(chunk);
		}
		return loaded.toArray(new Chunk[0]);
	}

	public Block getBlockAt(int x, int y, int z) {
		String key = x + "," + y + "," + z;
		if (!blocks.containsKey(key)) blocks.put(key, new Block(this, x, y, z));
		return blocks.get(key);
	}

	public void setMetadata(String key, MetadataValue value) {
		if (!metadata.containsKey(key)) metadata.put(key, new LinkedHashMap<String, MetadataValue>());
		metadata.get(key).put(value.getOwningPlugin().getName(), value);
	}

	public List<MetadataValue> getMetadata(String key) {
		return metadata.containsKey(key) ? new ArrayList<MetadataValue>(metadata.get(key).values()) : new ArrayList<MetadataValue>();
	}

	public boolean hasMetadata(String key) {
		return !getMetadata(key).isEmpty();
	}

	public void removeMetadata(String key, JavaPlugin owningPlugin) {
		if (metadata.containsKey(key)) metadata.get(key).remove(owningPlugin.getName());
	}
}
