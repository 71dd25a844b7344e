package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Server;

/**
 * Stand-in for the server API: the base of a plug-in, given its server, name, data folder and the
 * class loader of its own jar by the server that loads it.
 */
public class JavaPlugin {

	private Server server;
	private String name;
	private File dataFolder;
	private URLClassLoader jar;

	public final void init(Server server, String name, File dataFolder, URLClassLoader jar) {
		this.server = server;
		this.name = name;
		this.dataFolder = dataFolder;
		this.jar = jar;
	}

	public void onEnable() {
	}

	public Server getServer() {
		return server;
	}

	public String getName() {
		return name;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/** Copies a resource of the plug-in's own jar into its data folder. */
	public void saveResource(String resourcePath, boolean replace) {
		URL resource = jar.findResource(resourcePath);
		if (resource == null) throw new IllegalArgumentException("the plug-in's jar holds no " + resourcePath);
		File target = new File(dataFolder, resourcePath);
		if (target.exists() && !replace) return;
		target.getParentFile().mkdirs();
		try (InputStream in = resource.openStream()) {
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
