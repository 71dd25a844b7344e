/*
 * Runs lever-and-glass light detectors and keeps their locations across restarts. Each detector is
 * a lever with glass directly above it. Its lever coordinates are saved in the detectors YAML
 * under a key built from the world and chunk, and the running `Detector` task is kept in
 * `detectors` under the lever's location. `onEnable` must create `yamlHandler` before anything
 * that reads it, including `logDebug`. It then starts every saved detector found in chunks that
 * are already loaded. Enabling a detector cancels any task already at that location, so each
 * location has at most one repeating task.
 */
package me.Dallanor.LightDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import me.Dallanor.LightDetector.Handlers.YamlHandler;
import me.Dallanor.LightDetector.Listeners.ChunkListener;
import me.Dallanor.LightDetector.Listeners.CreateListener;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class LightDetector extends JavaPlugin{

	Logger logger;
	
	YamlHandler yamlHandler;

	ChunkListener chunkListener;
	CreateListener createListener;

	/**
	 * Maps the lever location to its running detector, so `disableLightDetector` can find the
	 * scheduler task to cancel.
	 */
	public HashMap<Location, Detector> detectors = new HashMap<Location, Detector>();
	
	@Override
	public void onEnable() {
		
		logger = Logger.getLogger("Minecraft");
		
		yamlHandler = new YamlHandler(this);	
		
		chunkListener = new ChunkListener(this); //Listener for loading chunks
		createListener = new CreateListener(this); //Listener for creating light detectors
		
		for (World world : getServer().getWorlds()) {
			enableDetectorsInWorld(world);
		} //For each loaded world
				
	}
	
	public void logWarning(String message){
		logger.warning("[LightDetector] " + message);
	}
	
	public void sendPlayerInfo(Player player, String message) {
		player.sendMessage(ChatColor.GOLD + "[Lightdetector] " + ChatColor.RESET + message);
	}
	
	public List<Location> getLightDetectorsInChunk(Chunk chunk){

		World world = chunk.getWorld();
		// For world "world" and chunk (3, -2), the key is "world.3,-2". The same format is built
		// in the add and remove methods, so all three must stay in step.
		String chunkKey = world.getName() + "." + chunk.getX() + "," + chunk.getZ();

		if (!yamlHandler.detectorsYaml.contains(chunkKey)) {
			// Returns null rather than an empty list when the chunk has nothing saved, so callers
			// must check for null.
			return null;
		}
		
		List<Location> detectors = new ArrayList<Location>(); 
		
		for (String detectorVector: yamlHandler.detectorsYaml.getStringList(chunkKey)) {

			// Entries are written with `Vector.toString()`, which gives "x,y,z" such as
			// "10.0,64.0,-5.0", so splitting on commas yields the three coordinates.
			String[] detectorCoordinates = detectorVector.split("[,]");

			try {
				detectors.add(new Location(world,Double.parseDouble(detectorCoordinates[0]), Double.parseDouble(detectorCoordinates[1]), Double.parseDouble(detectorCoordinates[2])));
			} catch (NumberFormatException exeption) {
				// A bad entry is skipped with a warning, and the other entries in the chunk still
				// load.
				logWarning("Corruption in saved detectors! Please rebuild detectors in chunk (" + chunk.getX() + "," + chunk.getZ() + ")");
			}

		}

		return detectors;

	}

	public void addLightDetectorToChunk(Location detectorLocation, Chunk chunk){

		String chunkKey = chunk.getWorld().getName() + "." + chunk.getX() + "," + chunk.getZ();
		List<String> detectorLocations;

		if (yamlHandler.detectorsYaml.isList(chunkKey)) {
			detectorLocations = yamlHandler.detectorsYaml.getStringList(chunkKey);
		} else {
			detectorLocations = new ArrayList<String>();
		} //Get saved detectors in chunkkey. Or if chunk has no detectors yet, create new list.

		// Each call appends one entry and then writes the YAML files at once.
		detectorLocations.add(detectorLocation.toVector().toString()); //Add detector coordinate to the list.
		yamlHandler.detectorsYaml.set(chunkKey, detectorLocations); //Save back to configuration
		yamlHandler.saveYamls();

	}

	public void removeLightDetectorInChunk(Location detectorLocation, Chunk chunk) {

		String chunkKey = chunk.getWorld().getName() + "." + chunk.getX() + "," + chunk.getZ();
		List<String> detectorLocations;

		if (yamlHandler.detectorsYaml.isList(chunkKey)) {
			detectorLocations = yamlHandler.detectorsYaml.getStringList(chunkKey);
		} else {
			return; //If there are no saved detectors in the given chunk key; return
		} 

		// `List.remove(Object)` drops only the first string that matches exactly, so the location
		// must give the same vector text that was saved.
		detectorLocations.remove(detectorLocation.toVector().toString()); // Remove detector coordinate from the list.
		yamlHandler.detectorsYaml.set(chunkKey, detectorLocations); //Save back to configuration
		yamlHandler.saveYamls();

	}
	
	public boolean enableLightDetector(Block detectorBlock) {
		
		if (!isLightDetector(detectorBlock)) {
			return false;
		}
		
		detectorBlock.getChunk().load();
		// Cancels any task already running here first, so enabling twice replaces the task instead
		// of stacking a second one.
		disableLightDetector(detectorBlock);
		Detector detector = new Detector(detectorBlock, this);
		// Starts with no delay and repeats every "lightcheckinterval" ticks, 20 by default. The ID
		// is set after construction, so the detector logs -1 until then.
		detector.setTaskID(getServer().getScheduler().scheduleSyncRepeatingTask(this, detector, 0, yamlHandler.configYaml.getInt("lightcheckinterval",20)));
		detectors.put(detectorBlock.getLocation(), detector);
		
		return true;
		
	}
		
	/**
	 * Only stops the task and drops the in-memory entry. The saved YAML entry stays.
	 */
	public void disableLightDetector(Block detectorBlock) {
		
		if (detectors.containsKey(detectorBlock.getLocation())) {
			Detector detector = detectors.get(detectorBlock.getLocation());
			int taskID = detector.getTaskID();
			getServer().getScheduler().cancelTask(taskID);
			detectors.remove(detectorBlock.getLocation());
			logDebug("Task: " + taskID + " removed!");
		}
		
	}

	private boolean isLightDetector(Block detectorBlock) {
		// Loads the chunk so the block types read below are current.
		detectorBlock.getChunk().load();
		if (!detectorBlock.getType().equals(Material.LEVER)) return false;
		if (!detectorBlock.getRelative(0, 1, 0).getType().equals(Material.GLASS)) return false;
		return true;
	}
	
	private void enableDetectorsInWorld(World world) {
				
		List<Chunk> loadedChunks = Arrays.asList(world.getLoadedChunks());
		
		for (Iterator<Chunk> loadedChunksIterator = loadedChunks.iterator(); loadedChunksIterator.hasNext();) {

			List<Location> detectorLocations = getLightDetectorsInChunk(loadedChunksIterator.next());
			if (detectorLocations != null) {
				for (Location detectorLocation: detectorLocations) {
					enableLightDetector(detectorLocation.getBlock());
				}
			}
			
		}
		
	}
	
	/**
	 * Prints only when "debug" is true in the config, which defaults to false.
	 */
	public void logDebug(String message) {
		if (yamlHandler.configYaml.getBoolean("debug", false)) {
			logger.info("[LightDetector] " + message);
		}
	}
	
}
