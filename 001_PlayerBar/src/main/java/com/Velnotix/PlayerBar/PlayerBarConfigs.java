/*
 * Wraps a YamlConfiguration tied to one file. Every getter and list setter reloads that file from
 * disk first, so outside edits show up on the next read, and each setter writes the whole file
 * back. loadConfigs creates a missing file filled with defaults. When a reload fails, the stack
 * trace is printed and the read or write still goes ahead on the in-memory configuration.
 */
package com.Velnotix.PlayerBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerBarConfigs {

	List<String> playerList = new ArrayList<String>();
	List<Integer> expList = new ArrayList<Integer>();

	private YamlConfiguration config;
	private File playerDataFile;

	public PlayerBarConfigs(File playerDataFile) {
		this.config = new YamlConfiguration();
		this.playerDataFile = playerDataFile;
	}
	
	/**
	 * Returns false on any exception, whether creating, defaulting or parsing the file fails.
	 */
	public boolean loadConfigs(){
		try{
			// Defaults go only into a new file; keys missing from an existing file read as 0, null
			// or false.
			if(!this.playerDataFile.exists()){
				this.playerDataFile.createNewFile();
				loadDefaultsConfigs();
			}
			this.config.load(this.playerDataFile);
			return true;
		}catch(Exception e){
			return false;
		}
	}
	private void loadDefaultsConfigs() throws IOException{
		// copyDefaults makes save write the default values into the file itself.
		this.config.options().copyDefaults(true);
		this.config.addDefault("Increase Health After Time",true);
		this.config.addDefault("Increase If Player Has Hunger",true);
		this.config.addDefault("Health Type","bar");
		// Milliseconds, since PlayerBar uses it as the Timer period.
		this.config.addDefault("Update Time",5000);
		this.config.addDefault("Health Increased After Time", 1);
		this.config.addDefault("Message", "You have %health% and level %level%");
		this.config.addDefault("Default Max Health", 20);
		this.config.save(this.playerDataFile);
	}
	
	public void setStringList(String Path,List<String> Value){
		try {
			this.config.load(this.playerDataFile);
		} catch (IOException | InvalidConfigurationException e2) {
			e2.printStackTrace();
		}
		// Replaces whatever was stored at Path, and save then writes every key.
		this.config.set(Path, Value);
		try {
			this.config.save(this.playerDataFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	public void setIntegerList(String Path,List<Integer> Value){
		try {
			this.config.load(this.playerDataFile);
		} catch (IOException | InvalidConfigurationException e2) {
			e2.printStackTrace();
		}
		this.config.set(Path, Value);
		try {
			this.config.save(this.playerDataFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	public int getInteger(String Path) {
		try {
			this.config.load(this.playerDataFile);
		} catch (IOException | InvalidConfigurationException e1) {
			e1.printStackTrace();
		}
		// getInt returns 0 when the path is missing or holds no number.
		return this.config.getInt(Path);
	}
	public String getString(String Path) {
		try {
			this.config.load(this.playerDataFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
		// Returns null when the path is missing.
		return this.config.getString(Path);
	}
	public boolean getBoolean(String Path) {
		try {
			this.config.load(this.playerDataFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
		return this.config.getBoolean(Path);
	}

	public List<Integer> getIntegerList(String Path) {
		try {
			this.config.load(this.playerDataFile);
		} catch (IOException | InvalidConfigurationException e1) {
			e1.printStackTrace();
		}
		return this.config.getIntegerList(Path);
	}
	public List<String> getStringList(String Path) {
		try {
			this.config.load(this.playerDataFile);
		} catch (IOException | InvalidConfigurationException e1) {
			e1.printStackTrace();
		}
		return this.config.getStringList(Path);
	}


}
