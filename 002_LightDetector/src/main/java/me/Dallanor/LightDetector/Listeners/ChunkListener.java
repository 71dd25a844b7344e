/*
 * Starts and stops detectors as chunks load and unload, using the chunk's stored detector
 * locations. Loading calls enableLightDetector, which checks that the lever and glass are still
 * there. Unloading only cancels tasks and keeps the stored record, so the detector comes back with
 * the chunk.
 */
package me.Dallanor.LightDetector.Listeners;

import java.util.List;

import me.Dallanor.LightDetector.LightDetector;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

public class ChunkListener implements Listener {

	LightDetector plugin;
	
	public ChunkListener(LightDetector instance) {
		plugin = instance;
		// Registering in the constructor means creating the listener is enough to activate it.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onChunkLoad(ChunkLoadEvent event) {
		
		List<Location> sensorLocations = plugin.getLightDetectorsInChunk(event.getChunk());
		if (sensorLocations == null) return;
		
		for (Location sensorLocation : sensorLocations) {
			plugin.enableLightDetector(sensorLocation.getBlock());
		}

	}
	
	@EventHandler
	public void onChunkUnload(ChunkUnloadEvent event) {
		
		List<Location> sensorLocations = plugin.getLightDetectorsInChunk(event.getChunk());
		if (sensorLocations == null) return;
		
		for (Location sensorLocation : sensorLocations) {
			plugin.disableLightDetector(sensorLocation.getBlock());
		}
		
	}
}
