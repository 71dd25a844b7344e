package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the server API: a metadata value that does not change. */
public class FixedMetadataValue implements MetadataValue {

	private final JavaPlugin owningPlugin;
	private final Object value;

	public FixedMetadataValue(JavaPlugin owningPlugin, Object value) {
		this.owningPlugin = owningPlugin;
		this.value = value;
	}

	public String asString() {
		return String.valueOf(value);
	}

	public JavaPlugin getOwningPlugin() {
		return owningPlugin;
	}
}
