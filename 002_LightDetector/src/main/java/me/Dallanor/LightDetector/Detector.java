/*
 * Polls the light at the glass block above one lever on a repeating scheduler task and flips the
 * lever to match a configured threshold. The constructor registers the instance in the plugin's
 * detector map, keyed by lever location. The task ID is set only after construction, so it is -1
 * until enableLightDetector stores it. Each run first checks that the lever and glass are still in
 * place and otherwise unregisters itself.
 */
package me.Dallanor.LightDetector;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.material.Lever;

public class Detector implements Runnable {

	LightDetector plugin;
	int taskID = -1;
	Block leverBlock;
	Block glass;
	Byte lastLightLevel;
	
	public Detector(Block lever, LightDetector instance) {
		plugin = instance;
		leverBlock = lever;
		glass = leverBlock.getRelative(0,1,0);
		lastLightLevel = getLightLevelGlass();
		plugin.detectors.put(leverBlock.getLocation(), this);
	}
	
	public void setTaskID(int id) {
		taskID = id;
	}
	
	public int getTaskID() {
		return taskID;
	}

	@Override
	public void run() {
		
		if (!isIntact()) {
			logInfo("Detector broke! Removing!");
			// Cancels this task and drops its map entry, but the chunk's stored location stays.
			plugin.disableLightDetector(leverBlock);
			return;
		}
		
		Byte currentLightLevel = getLightLevelGlass();	
		// Equal levels change nothing: with lightlevel 8, a reading of 8 leaves the lever as it
		// is, 7 turns a powered lever off and 9 turns an unpowered lever on.
		if (currentLightLevel < plugin.configYaml.getInt("lightlevel") && ((Lever)leverBlock.getState().getData()).isPowered()) {
			switchOff();
		} else if (currentLightLevel > plugin.configYaml.getInt("lightlevel") && !((Lever)leverBlock.getState().getData()).isPowered()) {
		    switchOn();
		}
		
	}

	private boolean isIntact() {
		if (glass.getLocation().getBlock().getType().equals(Material.GLASS) && leverBlock.getLocation().getBlock().getType().equals(Material.LEVER)) {
			return true;
		} else {
			return false;
		}
	}

    @SuppressWarnings("deprecation")
    private byte getLightLevelGlass() {
		// Sky-only mode ignores block light such as torches; the key defaults to false.
		if (plugin.configYaml.getBoolean("skylightonly", false)) {
			return glass.getLightFromSky();
		} else {
			return glass.getLightLevel();
		}
	}
	

	private void switchOn() {	
	    
	    //Switch the lever on
	    Lever currentLeverData = (Lever) leverBlock.getState().getData();
        currentLeverData.setPowered(true);
        // Writing the type and data back with physics applied lets neighbouring redstone react to
        // the new lever state.
        leverBlock.setTypeIdAndData(leverBlock.getTypeId(), currentLeverData.getData(), true);

        logInfo("Switched on!");
	
	}

	
	private void switchOff() {		
		
	     //Switch the lever off
        Lever currentLeverData = (Lever) leverBlock.getState().getData();
        currentLeverData.setPowered(false);
        leverBlock.setTypeIdAndData(leverBlock.getTypeId(), currentLeverData.getData(), true);
        
		logInfo("Switched off!");
		
	}
	
	private void logInfo(String message) {
		plugin.logDebug("(Detector "+taskID+") "+ message);
	}
}
