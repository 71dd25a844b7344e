/*
 * Keeps a map of running detectors and a per-world record, held as world metadata, of which chunk
 * holds which detector. On enable it loads config.yml, registers the chunk and placement listeners
 * and starts detectors in already loaded chunks; later starts come from those listeners. Starting
 * a detector cancels any task already registered at the same location before scheduling a new one,
 * so repeated enables for one lever leave a single task.
 */
package me.Dallanor.LightDetector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import me.Dallanor.LightDetector.Listeners.ChunkListener;
import me.Dallanor.LightDetector.Listeners.CreateListener;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class LightDetector extends JavaPlugin {
	
	Logger logger;
	FileConfiguration configYaml;
	File configFile;
	
	ChunkListener chunkListener;
	CreateListener createListener;
	
	/**
	 * Maps each lever location to its running Detector; the Detector constructor inserts entries
	 * and disableLightDetector removes them.
	 */
	public HashMap<Location,Detector> detectors = new HashMap<Location,Detector>();

	@Override
	public void onEnable() {
		
		logger = Logger.getLogger("Minecraft");
		
		setupConfig();
		
		chunkListener = new ChunkListener(this);
		createListener = new CreateListener(this);
		
		for (World world : this.getServer().getWorlds()) {
			enableDetectorsInWorld(world);
		}
	    
	}
	
	private void setupConfig() {
        
        // Create the config.yml if it doesnt exist
        configFile = new File(getDataFolder(), "config.yml");
        
        if (!configFile.exists()) {
            // Copies the bundled default without overwriting, so an existing file is kept.
            this.saveResource("config.yml", false);
        }
        
        loadConfig();
        
    }
    
    @SuppressWarnings("deprecation")
    public void loadConfig() {
        
        configYaml = new YamlConfiguration();
        
        try {
            // Any load or parse failure is rethrown as an IllegalStateException, which aborts
            // enabling.
            configYaml.load(configFile);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load " + configFile.getName(), e);
        }
        
    }
    
    public void saveConfig() {
        try {
            configYaml.save(configFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	public void logDebug(String message) {
		// The debug flag is read on every call, so a config replaced by loadConfig takes effect at
		// once.
		if (configYaml.getBoolean("debug", false)) logger.info("[LightDetector]"+ message);
	}
	
	public void logWarning(String message) {
		logger.warning("[LightDetector]"+ message);
	}
	
	public void sendPlayerInfo(Player player, String message) {
		player.sendMessage(ChatColor.GOLD+ "[Lightdetector] "+ChatColor.RESET+ message);
	}
	
	
	
	public List<Location> getLightDetectorsInChunk(Chunk chunk){
		
		List<Location> detectors = new ArrayList<Location>();
		World world = chunk.getWorld();
		
		// Chunk coordinates form the metadata key, for example "3,-2" for the chunk at x 3, z -2.
		String chunkKey = chunk.getX()+","+chunk.getZ();
		
		// Null, not an empty list, marks a chunk with no record, and callers check for it.
		if (!world.hasMetadata(chunkKey)) return null;
		
		String chunkDetectorsString = world.getMetadata(chunkKey).get(0).asString();
		// The stored string is entries such as "10.0,64.0,-5.0|" joined together; split drops the
		// trailing empty piece, leaving one entry per detector.
		String[] detectorLocations = chunkDetectorsString.split("[|]");
		
		for (String detectorLocation : detectorLocations) {
			String[] coordinates = detectorLocation.split("[,]");
			
			try {
				detectors.add(new Location(
						world, 
						Double.parseDouble(coordinates[0]), 
						Double.parseDouble(coordinates[1]), 
						Double.parseDouble(coordinates[2])));
			} catch (NumberFormatException exeption) {
				// A bad entry removes the whole chunk record from the world, yet entries already
				// parsed are still returned.
				logWarning("Corruption in saved detectors! Please rebuild detectors in chunk ("+chunk.getX()+","+chunk.getZ()+")");
				world.removeMetadata(chunkKey, this);
			}
			
		}		
		
		return detectors;
	}
	
	public void addLightDetectorToChunk(Block detectorBlock, Chunk chunk) {
		
		List<Location> detectors = getLightDetectorsInChunk(chunk);		
		if (detectors == null) detectors = new ArrayList<Location>();
		// Avoid saving the same detector twice, which would start duplicate tasks on chunk load
		if (!detectors.contains(detectorBlock.getLocation())) detectors.add(detectorBlock.getLocation());
		
		setLightDetectorsInChunk(detectors, chunk);
		
	}
	
	public void removeLightDetectorInChunk(Location detector, Chunk chunk) {

		List<Location> detectors = getLightDetectorsInChunk(chunk);		
		if (detectors == null) detectors = new ArrayList<Location>();
		// Location equality compares world, coordinates and facing, and facing is zero for both a
		// parsed location and a block's location, so stored entries match.
		detectors.remove(detector);
		
		setLightDetectorsInChunk(detectors, chunk);
		
	}	
	
	private void setLightDetectorsInChunk(List<Location> detectors, Chunk chunk) {
		
		String chunkKey = chunk.getX()+","+chunk.getZ();
		
		String chunkDetectorsString = "";
		
		for (Location detectorLocation : detectors) {
			// Vector.toString yields "x,y,z", the form getLightDetectorsInChunk parses back.
			chunkDetectorsString += detectorLocation.toVector().toString()+"|";
		}
		
		logDebug("Setting senors in chunk ("+chunk.getX()+","+chunk.getZ()+")"+chunkDetectorsString);
		// The new value replaces any earlier metadata this plugin set under the same key.
		chunk.getWorld().setMetadata(chunkKey, new FixedMetadataValue(this, chunkDetectorsString));
	
	}
	
	public boolean enableLightDetector(Block detectorBlock) {
		if (!isLightDetector(detectorBlock)) return false;		
		
		detectorBlock.getChunk().load();
		
		logDebug("Enable type: "+ detectorBlock.getType());
		// Any earlier task for this lever is cancelled first because the new Detector overwrites
		// the map entry, and the old task ID would otherwise be lost.
		disableLightDetector(detectorBlock);
		Detector detector = new Detector(detectorBlock, this);
		// Runs on the main thread with no delay and repeats every lightcheckinterval ticks, 20 by
		// default; the ID is kept so disableLightDetector can cancel it.
		detector.setTaskID(getServer().getScheduler().scheduleSyncRepeatingTask(this, detector, 0, configYaml.getInt("lightcheckinterval", 20))); 
			
		return true;
	}	
	
	public void disableLightDetector(Block detectorBlock) {
		if (detectors.containsKey(detectorBlock.getLocation())) {
			getServer().getScheduler().cancelTask(detectors.get(detectorBlock.getLocation()).getTaskID());
			detectors.remove(detectorBlock.getLocation());
		}
	}

	private boolean isLightDetector(Block detectorBlock) {
		// Loading the chunk first lets the block types below be read for a location restored from
		// metadata.
		detectorBlock.getChunk().load();
		
		if (!detectorBlock.getType().equals(Material.LEVER)) return false;			
		if (!detectorBlock.getRelative(0,1,0).getType().equals(Material.GLASS)) return false;		
		
		return true;
	}
	
	private void enableDetectorsInWorld(World world) {
		// Only chunks loaded at enable time are scanned here; chunks that load later are handled
		// by ChunkListener.
		List<Chunk> loadedChunks = Arrays.asList(world.getLoadedChunks());
		
		for (Iterator<Chunk> loadedChunksIterator = loadedChunks.iterator(); loadedChunksIterator.hasNext();) {
			List<Location> detectorLocations = getLightDetectorsInChunk(loadedChunksIterator.next());
			if (detectorLocations == null) continue;
			
			for (Location detectorLocation : detectorLocations) {
				enableLightDetector(detectorLocation.getBlock());
			}
		}
	}
}
