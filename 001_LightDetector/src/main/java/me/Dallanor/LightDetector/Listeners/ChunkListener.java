/*
 * Ties detectors to chunk lifetime. On each chunk load it enables every detector location saved
 * for that chunk, and on unload it disables them. The constructor registers the listener with the
 * server's plugin manager.
 */
package me.Dallanor.LightDetector.Listeners;

import me.Dallanor.LightDetector.LightDetector;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

public class ChunkListener implements Listener {

	LightDetector plugin;

	public ChunkListener(LightDetector instance){
		plugin = instance;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onChunkLoad(ChunkLoadEvent event){
		
		for( Location sensorLocation : plugin.getLightDetectorsInChunk(event.getChunk())) plugin.enableLightDetector(sensorLocation);
		
	}
	
	@EventHandler
	public void onChunkUnLoad(ChunkUnloadEvent event){
		
		for( Location sensorLocation : plugin.getLightDetectorsInChunk(event.getChunk())) plugin.disableLightDetector(sensorLocation);
		
	}
	
}
