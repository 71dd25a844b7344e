package org.bukkit.material;

/** Stand-in for the server API: the data byte of a block. */
public class MaterialData {

	protected byte data;

	public MaterialData(byte data) {
		this.data = data;
	}

	public byte getData() {
		return data;
	}
}
