package org.bukkit.configuration.file;

/** Stand-in for the server API: a configuration kept in a YAML file. */
public class YamlConfiguration extends FileConfiguration {
}
