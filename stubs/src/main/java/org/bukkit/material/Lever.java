package org.bukkit.material;

import org.bukkit.block.BlockFace;

/**
 * Stand-in for the server API: a lever's data. Bit 0x8 is powered; the low three bits say where it
 * hangs: 0 and 7 on a ceiling, 1 to 4 on a wall, 5 and 6 on a floor.
 */
public class Lever extends MaterialData {

	public Lever(byte data) {
		super(data);
	}

	public boolean isPowered() {
		return (data & 0x8) == 0x8;
	}

	public void setPowered(boolean powered) {
		data = (byte) (powered ? data | 0x8 : data & ~0x8);
	}

	public BlockFace getAttachedFace() {
		switch (data & 0x7) {
		case 1: return BlockFace.WEST;
		case 2: return BlockFace.EAST;
		case 3: return BlockFace.NORTH;
		case 4: return BlockFace.SOUTH;
		case 5: case 6: return BlockFace.DOWN;
		default: return BlockFace.UP;
		}
	}
}
