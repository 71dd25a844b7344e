package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.material.Lever;
import org.bukkit.material.MaterialData;

/** Stand-in for the server API: a copy of a block's type and data, read as a Lever for a lever. */
public class BlockState {

	private final Material type;
	private final byte data;

	BlockState(Material type, byte data) {
		this.type = type;
		this.data = data;
	}

	public MaterialData getData() {
		return type == Material.LEVER ? new Lever(data) : new MaterialData(data);
	}
}
