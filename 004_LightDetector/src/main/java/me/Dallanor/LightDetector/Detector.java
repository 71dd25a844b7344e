/*
 * Drives a lever from the light level at the glass block directly above it, polling on the
 * server's main-thread scheduler. Construction reads the threshold and invert flag from config and
 * starts the repeating task. Each run first checks that the glass and lever are still there; if
 * not, it unregisters the detector from the plugin and cancels the task. Otherwise it compares the
 * glass light to the threshold and flips both the lever and the block it is mounted on.
 */
package me.Dallanor.LightDetector;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.material.Lever;

public class Detector implements Runnable {

    LightDetector plugin;

    /**
     * Stays -1 until the constructor schedules the task, so the activation log line already shows
     * the real id.
     */
    int taskID = -1;
    Chunk chunk;
    Block leverBlock;
    Block glass;
    Byte lastLightLevel;
    int lightLevelNeeded;

    boolean invert = false;

    public Detector(Block lever, LightDetector instance) {
        plugin = instance;

        chunk = lever.getChunk();
        leverBlock = lever;
        glass = leverBlock.getRelative(0, 1, 0);
        lastLightLevel = getLightLevelGlass();

        lightLevelNeeded = plugin.yamlHandler.configYaml.getInt("lightlevel");
        invert = plugin.yamlHandler.configYaml.getBoolean("invert", false);

        // A delay of 0 makes the first check run on the next tick; the interval is in ticks and
        // defaults to 20 when unset.
        taskID = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, this, 0L, plugin.yamlHandler.configYaml.getInt("lightcheckinterval", 20));
        logInfo("Activated!");

    }

    @Override
    public void run() {

        if (!isIntact()) {
            logInfo("Is destroyed!");
            plugin.removeLightDetectorInChunk(leverBlock.getLocation(), leverBlock.getChunk());
            deactivate();
            return;
        }

        Byte currentLightLevel = getLightLevelGlass();

        logInfo("Lightlevel: " + currentLightLevel);

        // Comparisons are strict, so a level equal to the threshold leaves the lever as it is:
        // with a threshold of 8, level 8 never switches. Inverted mode powers the lever in
        // darkness and normal mode in light. Each branch reads the lever's current power, so a
        // switch happens only on a change.
        if (invert) {
            if (currentLightLevel < lightLevelNeeded && !((Lever)leverBlock.getState().getData()).isPowered()) {
                switchOn();
            } else if (currentLightLevel > lightLevelNeeded && ((Lever)leverBlock.getState().getData()).isPowered()) {
                switchOff();
            }
        } else {
            if (currentLightLevel < lightLevelNeeded && ((Lever)leverBlock.getState().getData()).isPowered()) {
                switchOff();
            } else if (currentLightLevel > lightLevelNeeded && !((Lever)leverBlock.getState().getData()).isPowered()) {
                switchOn();
            }

        }
    }

    private boolean isIntact() { //check that the glass and the lever are still in place
        if (glass.getLocation().getBlock().getType().equals(Material.GLASS) && leverBlock.getLocation().getBlock().getType().equals(Material.LEVER)) {
            return true;
        }
        return false;
    }

    private byte getLightLevelGlass() {
        if (plugin.yamlHandler.configYaml.getBoolean("skylightonly", false)) {
            // The total only where it is above block light, so it comes from the sky: 12 with 9
            // from blocks gives 12, 9 with 9 gives 0.
            return (byte) (glass.getLightLevel() > glass.getLightFromBlocks() ? glass.getLightLevel() : 0);
        } else return glass.getLightLevel();
    }

    private void switchOn() {
        Lever currentLeverData =  (Lever) leverBlock.getState().getData();
        currentLeverData.setPowered(true);
        leverBlock.setData(currentLeverData.getData());
        // The attached face leads to the block the lever is mounted on, which gets the same power
        // change.
        updateRelative(leverBlock.getRelative(currentLeverData.getAttachedFace()), true);
        logInfo("Switched on!");
    }

    private void switchOff() {
        Lever currentLeverData =  (Lever) leverBlock.getState().getData();
        currentLeverData.setPowered(false);
        leverBlock.setData(currentLeverData.getData());
        updateRelative(leverBlock.getRelative(currentLeverData.getAttachedFace()), false);
        logInfo("Switched off!");
    }

    /**
     * Sets or clears bit 0x8 of the block's data to match power and keeps the other bits, so data
     * 3 becomes 11 when powered and 11 becomes 3 when not. The true argument applies physics so
     * that neighbours react.
     */
    private void updateRelative(Block relative, boolean power) {
        int blockData = relative.getData();

        if(power && (blockData & 0x8) != 0x8) {
            blockData |= 0x8;
        } else if(!power && (blockData & 0x8) == 0x8) {
            blockData = blockData ^ 0x8;
        }
        
        relative.setTypeIdAndData(relative.getTypeId(), (byte) blockData, true);
    }

    /**
     * Cancelling the task stops further runs, and removal drops the entry keyed by the lever's
     * location from the plugin's detectors.
     */
    public void deactivate() {
        logInfo("Deactivating!");
        plugin.getServer().getScheduler().cancelTask(taskID);
        plugin.detectors.remove(leverBlock.getLocation());
    }

    /**
     * The task id prefix lets messages from several detectors be told apart.
     */
    private void logInfo(String message) {
        plugin.logDebug("(Detector " + taskID + ") " + message);
    }

}
