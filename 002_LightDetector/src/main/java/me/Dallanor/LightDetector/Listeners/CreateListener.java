/*
 * Recognises a new detector when a player completes the lever-under-glass pair by placing either
 * block. The lever's location is then recorded in its chunk, its polling task is started and the
 * player is told.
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
        plugin = instance;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
    
    @EventHandler
    public void onLightDetectorCreate(BlockPlaceEvent event) {

        Block placedBlock = event.getBlock();
        
        // Glass placed last counts only when the lever is directly beneath it.
        if (placedBlock.getType().equals(Material.GLASS)) {
            
            Block lowerBlock = placedBlock.getRelative(0,-1,0);
            
            if (lowerBlock.getType().equals(Material.LEVER)) {
                plugin.logDebug("lowerblocktype= "+lowerBlock.getType());
                //Lightsensor created
                plugin.sendPlayerInfo(event.getPlayer(), "Lightsensor created!");
                // The lever's location, not the glass's, is stored and used as the detector key,
                // since Detector finds the glass one block above it.
                plugin.addLightDetectorToChunk(lowerBlock, lowerBlock.getChunk());
                // enableLightDetector checks the pair again and replaces any task already running
                // at this lever.
                plugin.enableLightDetector(lowerBlock);
            }
            
        } else if (placedBlock.getType().equals(Material.LEVER)) {
            
            // Lever placed last counts only when the glass is directly above it.
            Block upperBlock = placedBlock.getRelative(0,1,0);
            
            if (upperBlock.getType().equals(Material.GLASS)) {
                plugin.logDebug("upperblocktype= "+upperBlock.getType());
                //Lightsensor created
                plugin.sendPlayerInfo(event.getPlayer(), "Lightsensor created!");
                plugin.addLightDetectorToChunk(placedBlock, placedBlock.getChunk());
                plugin.enableLightDetector(placedBlock);
            }
        }
    }
}
