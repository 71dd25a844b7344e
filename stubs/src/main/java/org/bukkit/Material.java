package org.bukkit;

/** Stand-in for the server API: the block types the plug-in and a console user need, with their legacy ids. */
public enum Material {
	AIR(0), STONE(1), GLASS(20), LEVER(69);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) return material;
		}
		throw new IllegalArgumentException("no material with id " + id);
	}
}
