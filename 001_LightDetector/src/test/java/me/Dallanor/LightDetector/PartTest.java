package me.Dallanor.LightDetector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the part in the stand-in server from target/classes, as its jar starts, in a fresh folder,
 * and keeps what the player is told and what the part logs. The detector is a floor lever at 0 64 0
 * on stone with data 3, with glass on top.
 */
public abstract class PartTest {

	static final String ON = "0 64 0 LEVER 13", OFF = "0 64 0 LEVER 5";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Server server;

	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private final PrintStream consoleOut = new PrintStream(console, true);
	private final PrintStream stdout = System.out;
	private final Logger logger = Logger.getLogger("Minecraft");
	private final Handler logHandler = new Handler() {
		public void publish(LogRecord record) {
			consoleOut.println(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};

	@Before
	public void captureConsole() {
		System.setOut(consoleOut);
		logger.addHandler(logHandler);
	}

	@After
	public void releaseConsole() {
		System.setOut(stdout);
		logger.removeHandler(logHandler);
	}

	String console() {
		return new String(console.toByteArray(), StandardCharsets.UTF_8);
	}

	File file(String name) {
		return new File(folder.getRoot(), "plugins/LightDetector/" + name);
	}

	void write(String name, String text) throws IOException {
		file(name).getParentFile().mkdirs();
		Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	void start() throws Exception {
		server = new Server(new File("target/classes"), folder.getRoot());
	}

	String run(String... commands) throws Exception {
		String printed = "";
		for (String command : commands) printed = server.run(command);
		return printed;
	}

	void buildDetector() throws Exception {
		run("place 0 63 0 STONE 3", "place 0 64 0 LEVER 5", "place 0 65 0 GLASS");
	}

	/** Sets the light at the glass, lets one check run and gives the lever. */
	String check(int skyLight, int blockLight) throws Exception {
		return run("light 0 65 0 " + skyLight + " " + blockLight, "tick 20", "block 0 64 0");
	}

	/** Puts the glass back without a place event, so that only a detector still running sees it. */
	void putGlassBack() {
		server.getWorlds().get(0).getBlockAt(0, 65, 0).setTypeIdAndData(Material.GLASS.getId(), (byte) 0, false);
	}

	List<String> stored() throws IOException {
		YamlConfiguration detectors = new YamlConfiguration();
		detectors.load(file("detectors.yml"));
		return detectors.getStringList("world.0,0");
	}
}
