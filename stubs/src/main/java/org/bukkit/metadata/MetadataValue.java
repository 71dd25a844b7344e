package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the server API: a metadata value and the plug-in that owns it. */
public interface MetadataValue {

	String asString();

	JavaPlugin getOwningPlugin();
}
