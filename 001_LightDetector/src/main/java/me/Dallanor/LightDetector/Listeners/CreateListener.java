/*
 * Notices when a player completes a lever with glass directly above it, whichever of the two
 * blocks is placed last. It then tells the player, saves the lever's location under its chunk and
 * starts that detector. The constructor registers the listener with the server's plugin manager.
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

	public CreateListener(LightDetector instance){
		plugin = instance;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onLightDetectorCreate(BlockPlaceEvent event){
		
		Block placedBlock = event.getBlock();

		if (placedBlock.getType().equals(Material.GLASS)) {
			
			Block lowerBlock = placedBlock.getRelative(0, -1, 0);
			
			if(lowerBlock.getType().equals(Material.LEVER)) {
				plugin.sendPlayerInfo(event.getPlayer(), "Lightdetector created!"); 
				// The lever's location, not the glass's, is saved and enabled, because detectors
				// are keyed by lever position.
				plugin.addLightDetectorToChunk(lowerBlock.getLocation(), lowerBlock.getChunk());
				plugin.enableLightDetector(lowerBlock.getLocation());
				return;
			}
			
		} else if (placedBlock.getType().equals(Material.LEVER)) {
			
			Block upperBlock = placedBlock.getRelative(0, 1, 0);
			if(upperBlock.getType().equals(Material.GLASS)){
				plugin.sendPlayerInfo(event.getPlayer(), "Lightdetector created!"); 
				plugin.addLightDetectorToChunk(placedBlock.getLocation(), placedBlock.getChunk());
				plugin.enableLightDetector(placedBlock.getLocation());
				return;
			}
		}
		
	}
	
}
