/*
 * Polls the light level of the glass block above a lever on a repeating server task and flips the
 * lever when that level crosses a configured threshold. Each run first checks that the
 * glass-over-lever shape still exists. If it is gone, the detector drops its saved location and
 * cancels itself. Switching writes the lever's powered data and toggles bit 0x8 on the block the
 * lever hangs from.
 */
package me.Dallanor.LightDetector;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.material.Lever;

public class Detector implements Runnable {
	
	LightDetector plugin;
	int taskID = -1;
	
	Chunk chunk;
	Block leverBlock;
	Block glass;
	
	Byte lastLightLevel;
	int lightLevelNeeded;
	
	boolean invert = false;
	
	public Detector(Block lever, LightDetector instance){
		
		plugin = instance;
		
		chunk = lever.getChunk();
		leverBlock = lever;
		glass = leverBlock.getRelative(0, 1, 0);
		lastLightLevel = getLightLevelGlass();
		lightLevelNeeded = plugin.yamlHandler.configYaml.getInt("lightlevel");
		invert = plugin.yamlHandler.configYaml.getBoolean("invert", false);
		
		// Starts with no delay and repeats every lightcheckinterval ticks, 20 when unset. The
		// returned ID is what deactivate cancels and what logInfo prints.
		taskID = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, this, 0, plugin.yamlHandler.configYaml.getInt("lightcheckinterval", 20));
		logInfo("Activated!");
		
	}
	
	@SuppressWarnings("deprecation")
	public void run(){

		if(!this.isIntact()){
			logInfo("Is destroyed!");
			// Drops the stored location from the detectors file first, then stops this task and
			// unregisters it.
			plugin.removeLightDetectorInChunk(leverBlock.getLocation(), leverBlock.getChunk());
			deactivate();
			return;
		}
		
		Byte currentLightLevel = this.getLightLevelGlass();
		logInfo("Lightlevel: " + currentLightLevel);
		if(invert){ //If this should be reversed!
			
			// Comparisons are strict, so a level equal to the threshold leaves the lever as it is.
			// With a threshold of 7, level 7 changes nothing, while level 6 turns an unpowered
			// lever on here.
			if (currentLightLevel < this.lightLevelNeeded && !((Lever) leverBlock.getState().getData()).isPowered()) {
				this.switchOn();
			}
			else if (currentLightLevel > this.lightLevelNeeded && ((Lever) leverBlock.getState().getData()).isPowered()) {
				this.switchOff();
			}
		
		}else{ //Don't reverse
			
			// Normal mode mirrors the inverted branch. The isPowered checks stop the same switch
			// from repeating on every poll.
			if(currentLightLevel < this.lightLevelNeeded && ((Lever) leverBlock.getState().getData()).isPowered()){
				this.switchOff();
			}
			else if (currentLightLevel > this.lightLevelNeeded && !((Lever) leverBlock.getState().getData()).isPowered() ) {
				this.switchOn();
			}
			
		}

	}
	
	//Check if the detector is there for real!
	private boolean isIntact(){
		if(!( glass.getLocation().getBlock().getType().equals(Material.GLASS) && leverBlock.getLocation().getBlock().getType().equals(Material.LEVER))) return false;
		return true;
	}
	
	//Get light level at/of glass
	@SuppressWarnings("deprecation")
	private byte getLightLevelGlass(){
		if( plugin.yamlHandler.configYaml.getBoolean("skylightonly", false)) {
			// Daytime here means a world time strictly between 0 and 12000 with no storm.
			// Otherwise the total counts only where it is above block light, so it comes from the sky.
			if(this.leverBlock.getWorld().getTime() > 0 && this.leverBlock.getWorld().getTime() < 12000 && !this.leverBlock.getWorld().hasStorm()){
				return this.glass.getLightFromSky();
			}else{
				return (byte) (this.glass.getLightLevel() > this.glass.getLightFromBlocks() ? this.glass.getLightLevel() : 0);
			}
		}
		return this.glass.getLightLevel();
	}
	
	
	//Will switch the lever on
	@SuppressWarnings("deprecation")
	private void switchOn(){
		
		Lever currentLeverData = (Lever) leverBlock.getState().getData();
		currentLeverData.setPowered(true);
		leverBlock.setData(currentLeverData.getData());
		updateRelative(leverBlock.getRelative(currentLeverData.getAttachedFace()), true);
		logInfo("Switched on!");
		
	}
	
	@SuppressWarnings("deprecation")
	private void switchOff(){
		
		Lever currentLeverData = (Lever) leverBlock.getState().getData();
		currentLeverData.setPowered(false);
		leverBlock.setData(currentLeverData.getData());
		updateRelative(leverBlock.getRelative(currentLeverData.getAttachedFace()), false);
		logInfo("Switched off!");
		
	}
	
	//Switches the relative block to on or off!
	private void updateRelative(Block relative, boolean power){
	
		int blockData = relative.getData();
		
		// Only bit 0x8 changes and other bits are kept. For example, data 3 becomes 11 when
		// powered, and 11 goes back to 3 when unpowered.
		if (power && (blockData & 0x8) != 0x8) {
			blockData = blockData | 0x8;
		} else if (!power && (blockData & 0x8) == 0x8) {
			blockData ^= 0x8;
		}
		
		relative.setTypeIdAndData(relative.getTypeId(), (byte) blockData, true);

	}
	
	
	public void deactivate(){
		
		logInfo("Deactivating!");
		plugin.getServer().getScheduler().cancelTask(taskID);
		// Removal uses the lever's location, which is the key enableLightDetector stores this
		// detector under.
		plugin.detectors.remove(leverBlock.getLocation());
		
	}
	
	
	private void logInfo(String message){
		plugin.logDebug("(Detector "+taskID+") " + message);
	}
	
}
