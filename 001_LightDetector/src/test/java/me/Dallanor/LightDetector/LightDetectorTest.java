package me.Dallanor.LightDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class LightDetectorTest extends PartTest {

	@Test
	public void startWritesTheDefaultFiles() throws Exception {
		start();
		assertTrue(file("config.yml").exists() && file("detectors.yml").exists());
	}

	@Test
	public void anExistingConfigIsReadAndReloadEnablesStoredDetectors() throws Exception {
		write("config.yml", "lightlevel: 3\n");
		start();
		buildDetector();
		run("reload");
		// Light 4 reaches lightlevel 3 but is below the 8 that the other tests switch around. So
		// on shows both that the config was read and that the stored detector runs again after
		// reload.
		assertEquals(ON, check(4, 0));
	}

	@Test
	public void glassOnALeverOrALeverUnderGlassMakesAStoredRunningDetector() throws Exception {
		start();
		buildDetector();
		run("place 1 65 0 GLASS", "place 1 64 0 LEVER 5", "light 1 65 0 15 0");
		// Each message is followed by more console text, so splitting gives one part more than the
		// count. Three parts are two creations: one for buildDetector's glass, and one for the
		// lever placed under the glass already at 1 65 0.
		assertEquals(3, console().split("Lightdetector created!").length);
		// The stored positions are the levers, written with doubles, and both sit in chunk 0,0
		// because 1 >> 4 is 0.
		assertEquals(Arrays.asList("0.0,64.0,0.0", "1.0,64.0,0.0"), stored());
		assertEquals(ON, check(15, 0));
		assertEquals("1 64 0 LEVER 13", run("block 1 64 0"));
	}

	@Test
	public void theLeverFollowsTheLightAroundLightlevelAndPowersTheBlockItHangsOn() throws Exception {
		start();
		buildDetector();
		assertEquals(ON, check(9, 0));
		// Switching on sets bit 8 in the data of the stone the lever stands on, so 3 | 8 gives 11.
		assertEquals("0 63 0 STONE 11", run("block 0 63 0"));
		assertEquals(ON, check(8, 0));
		assertEquals(OFF, check(7, 0));
		// Switching off clears the bit again, so the stone is back to 3.
		assertEquals("0 63 0 STONE 3", run("block 0 63 0"));
	}

	@Test
	public void invertSwitchesOnInTheDark() throws Exception {
		write("config.yml", "lightlevel: 8\ninvert: true\n");
		start();
		buildDetector();
		// With invert, 7 below lightlevel 8 switches on and 9 switches off.
		assertEquals(ON, check(7, 0));
		assertEquals(OFF, check(9, 0));
	}

	@Test
	public void skylightonlyCountsSkyLightByDayAndTheLevelAboveBlockLightAtNightOrInAStorm() throws Exception {
		write("config.yml", "lightlevel: 8\nskylightonly: true\n");
		start();
		buildDetector();
		run("time 1000");
		// Time 1000 is day, and by day only sky light is expected to count: sky 9 reaches 8 while
		// block light 15 is ignored.
		assertEquals(ON, check(9, 15));
		run("storm on");
		// In a storm the same light gives off, because the level 15 is no higher than block light
		// 15.
		assertEquals(OFF, check(9, 15));
		// Sky 12 over block 9 gives level 12, which is above block light and at least 8, so the
		// lever is on.
		assertEquals(ON, check(12, 9));
		run("storm off");
		assertEquals(ON, check(9, 15));
		run("time 13000");
		// At time 13000 the same light that was on by day gives off.
		assertEquals(OFF, check(9, 15));
	}

	@Test
	public void anUnreadableDetectorsYmlStopsTheStartAndIsKept() throws Exception {
		write("detectors.yml", "world: [\n");
		// assertThrows wraps both calls, so the exception may come from either one.
		assertThrows(IllegalStateException.class, () -> {
			start();
			buildDetector();
		});
		// The unreadable text stays exactly as it was written, not replaced by a fresh file.
		assertEquals(Arrays.asList("world: ["), Files.readAllLines(file("detectors.yml").toPath()));
	}

	@Test
	public void aBrokenDetectorStopsAndLeavesDetectorsYml() throws Exception {
		start();
		buildDetector();
		run("break 0 65 0", "tick 20");
		// Within the 20 ticks the running check finds the glass gone and removes its detector.
		assertTrue(((LightDetector) server.getPlugin()).detectors.isEmpty());
		assertEquals(Collections.emptyList(), stored());
		// No place event fires here, so only a detector still running could switch the lever on;
		// off shows that none is.
		putGlassBack();
		assertEquals(OFF, check(15, 0));
	}

	@Test
	public void anUnloadedChunkStopsItsStoredDetectorsAndLoadingStartsThem() throws Exception {
		start();
		buildDetector();
		run("unload 0 0");
		// While the chunk is unloaded, light 15 leaves the lever off, yet the position stays
		// stored for the next load.
		assertEquals(OFF, check(15, 0));
		assertEquals(Arrays.asList("0.0,64.0,0.0"), stored());
		run("load 0 0");
		assertEquals(ON, check(15, 0));
	}

	@Test
	public void aPositionIsStoredOnceAndDroppedWhenItsLeverIsGoneOnEnable() throws Exception {
		start();
		buildDetector();
		run("place 0 65 0 GLASS");
		// Placing glass again on an existing detector adds no second entry.
		assertEquals(Arrays.asList("0.0,64.0,0.0"), stored());
		// The lever is broken while its chunk is unloaded, so loading the chunk finds no lever and
		// the position is dropped.
		run("unload 0 0", "break 0 64 0", "load 0 0");
		assertEquals(Collections.emptyList(), stored());
	}

	@Test
	public void debugLogsTheDetectorsAndACorruptEntryIsReportedWithItsChunk() throws Exception {
		write("config.yml", "lightlevel: 8\ndebug: true\n");
		// A position that is not three numbers. Chunk 0,0 is already loaded at enable, so the
		// entry is read, and reported, during start.
		write("detectors.yml", "world:\n  0,0:\n  - a,b,c\n");
		start();
		assertTrue(console().contains("Corruption in saved detectors! Please rebuild detectors in chunk (0,0)"));
		buildDetector();
		check(15, 0);
		assertTrue(console().contains("(Detector 1) Switched on!"));
	}
}
