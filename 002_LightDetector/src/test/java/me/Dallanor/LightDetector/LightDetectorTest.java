/*
 * Tests a variant that keeps detector positions as world metadata under the chunk key "0,0"
 * instead of in a file. The value is one string of lever positions, each ended by '|'. As in the
 * other tests, blocks and light are set through console commands, and then the lever, the metadata
 * and the console are read.
 */
package me.Dallanor.LightDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.World;
import org.bukkit.metadata.FixedMetadataValue;
import org.junit.Test;

public class LightDetectorTest extends PartTest {

	String storedInChunk() {
		return server.getWorlds().get(0).getMetadata("0,0").get(0).asString();
	}

	@Test
	public void startWritesTheDefaultConfig() throws Exception {
		start();
		// Only config.yml is checked; this variant writes no detectors file.
		assertTrue(file("config.yml").exists());
	}

	@Test
	public void anExistingConfigIsReadAndReloadEnablesStoredDetectors() throws Exception {
		write("config.yml", "lightlevel: 3\n");
		start();
		buildDetector();
		run("reload");
		assertEquals(ON, check(4, 0));
	}

	@Test
	public void glassOnALeverOrALeverUnderGlassMakesAStoredRunningDetector() throws Exception {
		start();
		buildDetector();
		run("place 1 65 0 GLASS", "place 1 64 0 LEVER 5", "light 1 65 0 15 0");
		assertEquals(3, console().split("Lightsensor created!").length);
		// Both positions are in chunk 0,0 and are joined into one string, each followed by '|'.
		assertEquals("0.0,64.0,0.0|1.0,64.0,0.0|", storedInChunk());
		assertEquals(ON, check(15, 0));
		assertEquals("1 64 0 LEVER 13", run("block 1 64 0"));
	}

	@Test
	public void theLeverFollowsTheLightAroundLightlevel() throws Exception {
		start();
		buildDetector();
		assertEquals(ON, check(9, 0));
		assertEquals(ON, check(8, 0));
		assertEquals(OFF, check(7, 0));
	}

	@Test
	public void skylightonlyCountsSkyLightAlone() throws Exception {
		write("config.yml", "lightlevel: 8\nskylightonly: true\n");
		start();
		buildDetector();
		// Sky 7 is below 8, and block light 15 does not lift it, so only sky light counts.
		assertEquals(OFF, check(7, 15));
		assertEquals(ON, check(9, 0));
	}

	@Test
	public void aBrokenDetectorStopsAndStaysStored() throws Exception {
		start();
		buildDetector();
		// The glass is broken and placed again, with a place event, before the break that the
		// check sees.
		run("break 0 65 0", "place 0 65 0 GLASS");
		run("break 0 65 0", "tick 20");
		assertTrue(((LightDetector) server.getPlugin()).detectors.isEmpty());
		// The single entry stays stored after the detector stops, and placing the glass again did
		// not add a second one.
		assertEquals("0.0,64.0,0.0|", storedInChunk());
		putGlassBack();
		assertEquals(OFF, check(15, 0));
	}

	@Test
	public void anUnloadedChunkStopsItsStoredDetectorsAndLoadingStartsThem() throws Exception {
		start();
		buildDetector();
		run("unload 0 0");
		assertEquals(OFF, check(15, 0));
		assertEquals("0.0,64.0,0.0|", storedInChunk());
		run("load 0 0");
		assertEquals(ON, check(15, 0));
	}

	@Test
	public void aPositionIsStoredOnceAndKeptWhenItsLeverIsGoneOnEnable() throws Exception {
		start();
		buildDetector();
		run("place 0 65 0 GLASS");
		assertEquals("0.0,64.0,0.0|", storedInChunk());
		// Unloading, breaking the lever and loading leaves the entry in place even though its
		// lever is gone.
		run("unload 0 0", "break 0 64 0", "load 0 0");
		assertEquals("0.0,64.0,0.0|", storedInChunk());
	}

	@Test
	public void debugLogsAndACorruptEntryIsReportedAndDropsItsChunk() throws Exception {
		write("config.yml", "lightlevel: 8\ndebug: true\n");
		start();
		buildDetector();
		// Debug output prints the chunk key and its stored string run together.
		assertTrue(console().contains("Setting senors in chunk (0,0)0.0,64.0,0.0|"));
		World world = server.getWorlds().get(0);
		world.setMetadata("0,0", new FixedMetadataValue(server.getPlugin(), "a,b,c|"));
		run("unload 0 0");
		// Unloading reads the corrupt string, reports its chunk and then removes that chunk's
		// metadata.
		assertTrue(console().contains("Corruption in saved detectors! Please rebuild detectors in chunk (0,0)"));
		assertFalse(world.hasMetadata("0,0"));
	}
}
