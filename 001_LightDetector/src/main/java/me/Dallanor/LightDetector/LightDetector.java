package me.Dallanor.LightDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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

/**
 * Keeps active detectors in memory, keyed by the lever block's Location. Their positions are
 * stored per chunk in the detectors yaml.
 */
public class LightDetector extends JavaPlugin {

	Logger logger;
	
	YamlHandler yamlHandler;
	ChunkListener chunkListener;
	CreateListener createListener;
	
	public HashMap<Location, Detector> detectors = new HashMap<Location, Detector>();

	public void onEnable(){
		
		logger = Logger.getLogger("Minecraft");
		
		// Must be created before the listeners and before enabling detectors, because both read
		// the yamls through it.
		yamlHandler = new YamlHandler(this);
		chunkListener = new ChunkListener(this);
		createListener = new CreateListener(this);
		
		for( World world : this.getServer().getWorlds()) this.enableDetectorsInWorld(world);
		
	}
	
	//Just a method used to print an warning to the console
	public void logWarning(String message){
		logger.warning("[LightDetector] " + message);
	}
	
	//Just a method used to send information to the player
	public void sendPlayerInfo(Player player, String message){
		player.sendMessage(ChatColor.GOLD + "[Lightdetector] " + ChatColor.RESET + message );
	}
	
	/**
	 * Gets a list of the locations of the detectors in that chunk
	 * Use enableLightDetector to enable the detector
	 * @param chunk
	 * @return A list of detector locations, pretty obviously...
	 */
	public List<Location> getLightDetectorsInChunk(Chunk chunk){
		
		World world = chunk.getWorld();
		// A dot in a YAML path splits it into sections, so this key nests "x,z" under the world
		// name. For example, world "world" and chunk (2,-3) give "world.2,-3".
		String chunkKey = world.getName() + "." + chunk.getX() + "," + chunk.getZ();
	
		List<Location> detectors = new ArrayList<Location>();
		
		for( String detectorVector : yamlHandler.detectorsYaml.getStringList(chunkKey)){
				
			// Entries are written by Vector.toString() as "x,y,z". An entry with an unparsable
			// number is skipped with a warning.
			String[] detectorCoordinates = detectorVector.split("[,]");

			try{
				detectors.add(new Location(world, Double.parseDouble(detectorCoordinates[0]), Double.parseDouble(detectorCoordinates[1]), Double.parseDouble(detectorCoordinates[2])));
			}catch( java.lang.NumberFormatException exeption){
				logWarning("Corruption in saved detectors! Please rebuild detectors in chunk ("+chunk.getX() + "," + chunk.getZ()+")");
			}
			
		}
		return detectors;
		
	}
		
	/**
	 * Adds a detector to the yaml
	 * Use enableLightDetector to enable the detector
	 * @param detectorLocation
	 * @param chunk
	 */
	public void addLightDetectorToChunk(Location detectorLocation, Chunk chunk){
			
		String chunkKey = chunk.getWorld().getName() + "." + chunk.getX() + "," + chunk.getZ();
		List<String> detectorLocations;
		
		if( yamlHandler.detectorsYaml.isList(chunkKey)){
			detectorLocations = yamlHandler.detectorsYaml.getStringList(chunkKey);
		}else{
			detectorLocations = new ArrayList<String>();
		}
	
		// A duplicate position is ignored and nothing is saved. Otherwise both yaml files are
		// written on every add.
		if( !detectorLocations.contains(detectorLocation.toVector().toString())){
			
			detectorLocations.add(detectorLocation.toVector().toString());
			yamlHandler.detectorsYaml.set(chunkKey, detectorLocations);
			yamlHandler.saveYamls();
			
		}
		
	}
	
	/**
	 * Removes a detector in this chunk from the yaml
	 * Please disable the detector before doing so!
	 * @param detectorLocation
	 * @param chunk
	 */
	public void removeLightDetectorInChunk(Location detectorLocation, Chunk chunk){
		
		String chunkKey = chunk.getWorld().getName() + "." + chunk.getX() + "," + chunk.getZ();
		// Does nothing if the chunk has no stored list.
		if( yamlHandler.detectorsYaml.isList(chunkKey)){

			List<String> detectorLocations = yamlHandler.detectorsYaml.getStringList(chunkKey);
			detectorLocations.remove(detectorLocation.toVector().toString());
			yamlHandler.detectorsYaml.set(chunkKey, detectorLocations);
			yamlHandler.saveYamls();
			
		}else{
			return;
		}
	}
	
	/**
	 * Enables a light detector
	 * @param detectorLocation
	 * @return whether it was successfully enabled or not..
	 */
	public boolean enableLightDetector(Location detectorLocation){

		// Loads the chunk so the block checks below read the real world.
		detectorLocation.getChunk().load();
		Block detectorBlock = detectorLocation.getBlock();
		
		if(isLightDetector(detectorBlock)){
			// Returns false if a detector is already active at this location. The key must equal
			// the lever's getLocation(), or deactivate cannot remove it.
			if(!detectors.containsKey(detectorLocation)){
				detectors.put(detectorLocation, new Detector(detectorBlock, this));
				return true;
			}
		}else{
			// A stored position whose lever and glass are gone is dropped from the yaml.
			removeLightDetectorInChunk(detectorLocation, detectorLocation.getChunk());
		}
		return false;
	
	}
	
	/**
	 * Disables a lightdetector
	 * @param detectorLocation
	 * @return succesfull
	 */
	public boolean disableLightDetector(Location detectorLocation){
		
		if( detectors.containsKey(detectorLocation)){
			// deactivate also cancels the task and removes the map entry.
			detectors.get(detectorLocation).deactivate();
			return true;
		}
		
		return false;
		
	}
	
	//Used to check if this block is an detector
	private boolean isLightDetector(Block detectorBlock){
		
		if ( !detectorBlock.getType().equals(Material.LEVER)) {
			return false;
		}
			
		if(!detectorBlock.getRelative(0, 1, 0).getType().equals(Material.GLASS)){
			return false;
		}
		
		return true;
	
	}
	
	//Will enable all detectos in an world
	private void enableDetectorsInWorld(World world){
		
		List<Chunk> loadedChunks = Arrays.asList(world.getLoadedChunks() );
		
		for( Chunk chunk : loadedChunks){
			for( Location detectorLocation : getLightDetectorsInChunk(chunk)) enableLightDetector(detectorLocation);
		}
		
	}
	
	//Prints info message if in debug mode
	public void logDebug(String message){
		if(yamlHandler.configYaml.getBoolean("debug", false)) logger.info("[LightDetector] " + message);
	}
	
}
