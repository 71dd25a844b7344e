package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the server, not the real one: one world "world" with its spawn chunk 0,0 loaded, one
 * player, and one plug-in loaded from its jar (or classes folder) in a class loader of its own.
 * Commands drive it, one a line: place, break, light, time, storm, tick, unload, load, block, reload.
 */
public class Server {

	private final World world = new World(this, "world");
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final Player player = new Player("Player");
	private final File pluginFile;
	private final File folder;
	private JavaPlugin plugin;

	/** Loads the plug-in and enables it, with plugins/NAME/ under the folder as its data folder. */
	public Server(File pluginFile, File folder) throws Exception {
		this.pluginFile = pluginFile;
		this.folder = folder;
		world.getChunkAt(0, 0).load();
		enablePlugin();
	}

	public List<World> getWorlds() {
		return Collections.singletonList(world);
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public JavaPlugin getPlugin() {
		return plugin;
	}

	private void enablePlugin() throws Exception {
		URLClassLoader jar = new URLClassLoader(new URL[] { pluginFile.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = jar.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = String.valueOf(description.get("name"));
		plugin = (JavaPlugin) jar.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(folder, "plugins/" + name), jar);
		plugin.onEnable();
	}

	/** Runs one console command and gives what it prints, if anything. */
	public String run(String command) throws Exception {
		String[] words = command.trim().split("\\s+");
		switch (words[0]) {
		case "place":
			Block placed = block(words);
			placed.getChunk().load();
			placed.setTypeIdAndData(Material.valueOf(words[4]).getId(), words.length > 5 ? Byte.parseByte(words[5]) : 0, true);
			pluginManager.callEvent(new BlockPlaceEvent(placed, player));
			break;
		case "break":
			block(words).setTypeIdAndData(Material.AIR.getId(), (byte) 0, true);
			break;
		case "light":
			block(words).setLight(Byte.parseByte(words[4]), Byte.parseByte(words[5]));
			break;
		case "time":
			world.setTime(Long.parseLong(words[1]));
			break;
		case "storm":
			world.setStorm(words[1].equals("on"));
			break;
		case "tick":
			for (int tick = Integer.parseInt(words[1]); tick > 0; tick--) scheduler.tick();
			break;
		case "unload":
			chunk(words).unload();
			break;
		case "load":
			chunk(words).load();
			break;
		case "block":
			Block block = block(words);
			return words[1] + " " + words[2] + " " + words[3] + " " + block.getType() + " " + block.getData();
		case "reload":
			scheduler.cancelTasks(plugin);
			pluginManager.unregisterEvents(plugin);
			enablePlugin();
			break;
		default:
			throw new IllegalArgumentException("unknown command: " + words[0]);
		}
		return "";
	}

	private Block block(String[] words) {
		return world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
	}

	private Chunk chunk(String[] words) {
		return world.getChunkAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
	}

	/** java -jar this-jar PLUGIN-JAR: starts the server in the working folder and reads commands from standard input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]), new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().isEmpty()) continue;
			try {
				String printed = server.run(line);
				if (!printed.isEmpty()) System.out.println(printed);
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
		}
	}
}
