/*
 * Starts a light detector as soon as a player finishes building one, whether glass is placed on a
 * lever or a lever is placed under glass. In either case the player is told, the lever's location
 * is saved under its chunk, and a detector is enabled for that lever. The constructor registers
 * the listener, so creating the object is enough to wire it up.
 */
package me.Dallanor.LightDetector.Listeners;

import me.Dallanor.LightDetector.LightDetector;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class CreateListener implements Listener {
	
	LightDetector plugin;
	
	public CreateListener(LightDetector instance) {
		
		plugin = instance; //Set instance of plugin
		// Registering here means the plugin must not register this listener again, or each
		// placement would be handled twice.
		plugin.getServer().getPluginManager().registerEvents(this, plugin); //Register events
				
	}
	
	@EventHandler
	public void onLightDetectorCreate(BlockPlaceEvent event) {
		
		Block placedBlock = event.getBlock();
				
		if (placedBlock.getType().equals(Material.GLASS)) {
			
			Block lowerBlock = placedBlock.getRelative(0, -1, 0);
			
			if (lowerBlock.getType().equals(Material.LEVER)) { //Check if it is a structure for a lightdetector
				
				plugin.sendPlayerInfo(event.getPlayer(), "Lightsensor created!");
				
				// The location is saved before enabling. `enableLightDetector` checks the
				// structure again and returns false without starting a task if the check fails,
				// but the entry stays saved.
				plugin.addLightDetectorToChunk(lowerBlock.getLocation(), lowerBlock.getChunk());
				plugin.enableLightDetector(lowerBlock);
				
			}
			
		} else if (placedBlock.getType().equals(Material.LEVER)) {
			
			// The lever is the detector block, and the glass must be the block one above it.
			Block upperBlock = placedBlock.getRelative(0, 1, 0);
			
			if (upperBlock.getType().equals(Material.GLASS)) { //Check if it is a structure for a lightdetector. 
				
				plugin.sendPlayerInfo(event.getPlayer(), "Lightsensor created!");
				
				plugin.addLightDetectorToChunk(placedBlock.getLocation(), placedBlock.getChunk());
				plugin.enableLightDetector(placedBlock);
				
			}
			
		}
				
	}

}
