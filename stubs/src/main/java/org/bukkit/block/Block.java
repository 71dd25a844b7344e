package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Stand-in for the server API: one position of a world with its type, data, sky light and block
 * light. Physics is not simulated.
 */
public class Block {

	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	private byte data;
	private byte skyLight, blockLight;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	public byte getData() {
		return data;
	}

	public void setData(byte data) {
		this.data = data;
	}

	public int getTypeId() {
		return type.getId();
	}

	public void setTypeIdAndData(int type, byte data, boolean applyPhysics) {
		this.type = Material.getMaterial(type);
		this.data = data;
	}

	public Block getRelative(int modX, int modY, int modZ) {
		return world.getBlockAt(x + modX, y + modY, z + modZ);
	}

	public Block getRelative(BlockFace face) {
		return getRelative(face.getModX(), face.getModY(), face.getModZ());
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Chunk getChunk() {
		return world.getChunkAt(x >> 4, z >> 4);
	}

	public World getWorld() {
		return world;
	}

	public BlockState getState() {
		return new BlockState(type, data);
	}

	/**
	 * Takes the higher of the two stored values whatever the time. Bukkit's getLightLevel lowers
	 * sky light at night.
	 */
	public byte getLightLevel() {
		return (byte) Math.max(skyLight, blockLight);
	}

	public byte getLightFromSky() {
		return skyLight;
	}

	public byte getLightFromBlocks() {
		return blockLight;
	}

	/**
	 * Bukkit's Block has no setter for light; the server computes it.
	 */
	public void setLight(byte skyLight, byte blockLight) {
		this.skyLight = skyLight;
		this.blockLight = blockLight;
	}
}
