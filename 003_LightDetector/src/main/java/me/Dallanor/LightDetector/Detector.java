package me.Dallanor.LightDetector;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.material.Lever;

/**
 * Polls one lever with a glass block directly above it and flips the lever to match the light
 * level at the glass.
 */
public class Detector implements Runnable {

	LightDetector plugin;

	/**
	 * Stays -1 until setTaskID runs after scheduling, so messages logged during construction show
	 * -1.
	 */
	int taskID = -1;

	Block leverBlock; // Lever block
	Block glass; // glass block on top
	Byte lastLightLevel;

	public Detector(Block lever, LightDetector instance) {

		plugin = instance;

		leverBlock = lever;
		glass = leverBlock.getRelative(0, 1, 0);
		lastLightLevel = this.getLightLevelGlass();
		
		plugin.detectors.put(leverBlock.getLocation(), this);
		
	}
	
	public void setTaskID(int id) {
		this.taskID = id;
	}
	
	public int getTaskID() {
		return this.taskID;
	}
	
	@Override
	public void run() {

		if (!isIntact()) {
			this.logInfo("Detector broke! Removing!");
			plugin.disableLightDetector(leverBlock);
			return;
		}
		
		Byte currentLightLevel = this.getLightLevelGlass();
		
		// A light level exactly equal to "lightlevel" matches neither branch, so the lever is left
		// as it is.
		if (currentLightLevel < plugin.yamlHandler.configYaml.getInt("lightlevel") && ((Lever)leverBlock.getState().getData()).isPowered()) { //Check if lightdetector is switched on but should be switched off
			this.switchOff();
		} else if (currentLightLevel > plugin.yamlHandler.configYaml.getInt("lightlevel") && !((Lever)leverBlock.getState().getData()).isPowered()) { //Check if lightdetector is switched off but should be switched on
			this.switchOn();
		}
		
	}

	/**
	 * Both blocks must still be the right type; otherwise run() stops this detector's task.
	 */
	private boolean isIntact() {
		if (glass.getLocation().getBlock().getType().equals(Material.GLASS) && leverBlock.getLocation().getBlock().getType().equals(Material.LEVER)) {
			return true;				
		}
		return false;
	}

	private byte getLightLevelGlass() {
		// With "skylightonly", the level counts only where it is above the block light, so it comes
		// from the sky: a level of 12 with 8 from blocks gives 12, a level of 8 with 8 gives 0.
		if (plugin.yamlHandler.configYaml.getBoolean("skylightonly", false)) {
			return (byte) (glass.getLightLevel() > glass.getLightFromBlocks() ? glass.getLightLevel() : 0);
		} else {
			return glass.getLightLevel();
		}	
	}

	private void switchOn() {

		Lever currentLeverData = (Lever)leverBlock.getState().getData();
		
		currentLeverData.setPowered(true);
		leverBlock.setData(currentLeverData.getData());

		updateRelative(leverBlock.getRelative(currentLeverData.getAttachedFace()), true);

		this.logInfo("Switched on!");

	}

	private void switchOff() {

		Lever currentLeverData = (Lever)leverBlock.getState().getData();
		
		currentLeverData.setPowered(false);
		leverBlock.setData(currentLeverData.getData());

		updateRelative(leverBlock.getRelative(currentLeverData.getAttachedFace()), false);

		this.logInfo("Switched off!");
		
	}

	/**
	 * Only bit 0x8 of the block the lever is attached to is changed to match the power state, and
	 * the other bits are kept: powering turns data 3 into 11, unpowering turns 11 back into 3.
	 */
	private void updateRelative(Block relative, boolean power){
		
		int blockData = relative.getData();
	
		if (power && (blockData & 0x8) != 0x8) {
			blockData |= 0x8;
		} else if (!power && (blockData & 0x8) == 0x8) {
			blockData ^= 0x8;
		}
					
		relative.setData((byte) blockData);
		
	}
	
	private void logInfo(String message) {
		plugin.logDebug("(Detector " + taskID + ") " + message);
	}
	
}
