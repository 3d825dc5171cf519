/*
 * Wraps one YAML file, either the player database or config.yml, in a YamlConfiguration. Every
 * getter and setter reloads the file from disk before acting, so each call sees the current
 * contents, and every setter saves at once. load and loadConfigs create a missing file and differ
 * only in the defaults they write into it. Load errors in the getters and setters are printed, and
 * the call goes on with whatever the config last held.
 */
package com.Velnotix.PlayerBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerBarConfigs {
	
private YamlConfiguration config;
private File PlayerDataFile;
/**
 * Empty lists that serve as defaults for a new player database. Nothing here fills them.
 */
List<String> PlayerList = new ArrayList<String>();
List<Integer> HealthList = new ArrayList<Integer>();

	
	public PlayerBarConfigs(File PlayerDataFile){
		 config = new YamlConfiguration();
		 this.PlayerDataFile = PlayerDataFile;
	}
	
	/**
	 * Returns false on any exception. A new file is created empty, gets the defaults saved into
	 * it, and is then loaded back.
	 */
	public boolean load(){
	   try{
		   if(!PlayerDataFile.exists()){
			   PlayerDataFile.createNewFile();
			   loadDefaults();
		   }
		   config.load(PlayerDataFile);
	       return true;
	   }catch(Exception e){
		   return false;
	   }
	}
	
	public boolean loadConfigs(){
		try{
			   if(!PlayerDataFile.exists()){
				   PlayerDataFile.createNewFile();
				   loadDefaultsConfigs();
			   }
			   config.load(PlayerDataFile);
		       return true;
		   }catch(Exception e){
			   return false;
		   }
	}
	
	private void loadDefaults() throws IOException {
		// copyDefaults(true) makes save write the default values into the file instead of keeping
		// them only in memory.
		config.options().copyDefaults(true);
        config.addDefault("Player List", PlayerList);
        config.addDefault("Health List", HealthList);
        config.save(PlayerDataFile);
	}
	
	private void loadDefaultsConfigs() throws IOException{
		config.options().copyDefaults(true);
		config.addDefault("Increase Health After Time", true);
		config.addDefault("Increase If Player Has Hunger", true);
		// Period in milliseconds for the regeneration timer that onEnable schedules.
		config.addDefault("Update Time", 5000);
		config.addDefault("Health Increased After Time", 1);
		config.addDefault("Message", "You have %health% and level %level%");
		config.addDefault("Default Max Health", 20);
		config.save(PlayerDataFile);
		
	}
	
	public void setStringList(String Path, List<String> Value) {
		try {
			// Reloading before set keeps keys that another instance wrote to the same file, since
			// save writes out the whole configuration.
			config.load(PlayerDataFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
		config.set(Path,Value);
		try {
			config.save(PlayerDataFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
    public void setIntegerList(String Path, List<Integer> Value) {
    	try {
			config.load(PlayerDataFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
		config.set(Path,Value);
		try {
			config.save(PlayerDataFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
    
    public int getInteger(String Path) {
    	try {
			config.load(PlayerDataFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
		// getInt gives 0 for a missing or non-numeric key.
		return config.getInt(Path);
    }
    
    public String getString(String Path) {
    	try {
			config.load(PlayerDataFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
		return config.getString(Path);
    }
    
    public boolean getBoolean(String Path) {
    	try {
			config.load(PlayerDataFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
		return config.getBoolean(Path);
    }
	
    public List<Integer> getIntegerList(String Path) {
    	try {
			config.load(PlayerDataFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
		// A missing path gives an empty list. Callers edit the returned list and must write it
		// back through setIntegerList to save it.
		return config.getIntegerList(Path);
	}

	
	public List<String> getStringList(String Path) {
    	try {
			config.load(PlayerDataFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
		return config.getStringList(Path);
	}
	
	
}
