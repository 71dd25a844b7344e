/*
 * Tests this variant's own Detector running inside the first variant's plug-in. It covers the
 * lever following lightlevel, the power bit on the stone below, invert, skylightonly by day, and
 * stopping when the glass is broken.
 */
package me.Dallanor.LightDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

/** 004's own Detector; the rest of the plug-in is 001's, tested there. */
public class DetectorTest extends PartTest {

	@Test
	public void theLeverFollowsTheLightAroundLightlevelAndPowersTheBlockItHangsOn() throws Exception {
		start();
		buildDetector();
		assertEquals(ON, check(9, 0));
		assertEquals("0 63 0 STONE 11", run("block 0 63 0"));
		assertEquals(ON, check(8, 0));
		assertEquals(OFF, check(7, 0));
		assertEquals("0 63 0 STONE 3", run("block 0 63 0"));
	}

	@Test
	public void switchingOnKeepsAPowerBitAlreadySetOnTheBlockItHangsOn() throws Exception {
		start();
		// Stone data 8 has the power bit set before the lever is placed.
		run("place 0 63 0 STONE 8", "place 0 64 0 LEVER 5", "place 0 65 0 GLASS");
		assertEquals(ON, check(15, 0));
		// Switching on leaves 8 as 8 (8 | 8) rather than clearing the bit.
		assertEquals("0 63 0 STONE 8", run("block 0 63 0"));
	}

	@Test
	public void invertSwitchesOnInTheDark() throws Exception {
		write("config.yml", "lightlevel: 8\ninvert: true\n");
		start();
		buildDetector();
		assertEquals(ON, check(7, 0));
		assertEquals(OFF, check(9, 0));
	}

	@Test
	public void skylightonlyCountsTheLevelOnlyAboveBlockLight() throws Exception {
		write("config.yml", "lightlevel: 8\nskylightonly: true\n");
		start();
		// Time 1000 is day. Unlike the first variant's detector, which counts sky light alone by
		// day, here block light 15 equal to the level gives off.
		run("time 1000");
		buildDetector();
		assertEquals(OFF, check(15, 15));
		assertEquals(ON, check(15, 5));
		assertEquals(ON, check(15, 12));
	}

	@Test
	public void aBrokenDetectorStopsAndLeavesDetectorsYml() throws Exception {
		start();
		buildDetector();
		run("break 0 65 0", "tick 20");
		assertTrue(((LightDetector) server.getPlugin()).detectors.isEmpty());
		// The entry is removed from detectors.yml when the detector stops.
		assertEquals(Collections.emptyList(), stored());
		putGlassBack();
		assertEquals(OFF, check(15, 0));
	}
}
