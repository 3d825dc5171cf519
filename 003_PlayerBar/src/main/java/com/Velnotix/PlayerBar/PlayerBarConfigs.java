/*
 * Wraps one YAML file. Every getter and setter reloads the whole file from disk first, so reads
 * follow the file's current contents. loadConfigs creates the file and writes the plugin defaults
 * when it is missing. The same class also reads the companion plugin's per-player files, where no
 * defaults are written. A failed load is printed and the read goes on with whatever the config
 * holds; missing keys give 0, false, null or an empty list.
 */
package com.Velnotix.PlayerBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerBarConfigs 
{
	private YamlConfiguration config;
	private File playerDataFile;
	
	List<String> playerList = new ArrayList<String>();
	List<Integer> expList = new ArrayList<Integer>();
	 
	@SuppressWarnings("deprecation")
	public PlayerBarConfigs(File f)
	{
		this.config = new YamlConfiguration();
		this.playerDataFile = f;
	}
	
	//load up the config files
	
	public boolean loadConfigs() 
	{
		try
		{
			if(!playerDataFile.exists())
			{	
				// An empty file is created first so the defaults can be saved into it.
				playerDataFile.createNewFile();
				
				//load default configs
				loadDefaultsConfigs();
			}
			config.load(playerDataFile);
			return true;
		}
		catch(Exception e)
		{
			// Any failure, including file creation, is reported only as false.
			return false;
		}
	}
	
	//default configs
	
	private void loadDefaultsConfigs() throws IOException 
	{
		// copyDefaults makes save write the default values into the file. Later reloads replace
		// the in-memory contents, so defaults kept only in memory would be lost.
		config.options().copyDefaults(true);
		
		config.addDefault("Increase Health After Time", true);
		config.addDefault("Increase If Player Has Hunger", true);
		config.addDefault("Update Time", 5000);
		config.addDefault("Health Increased After Time",1);
		config.addDefault("Message","You have %health% and level %level%");
		// Update Time is in milliseconds, and Default Max Health is used only when the companion
		// plugin is absent.
		config.addDefault("Default Max Health",20);
		
		config.save(playerDataFile);
	}
	
	//setters
	
	public void setStringList(String Path,List<String> Value)
	{
		try
		{
			// Reloading before set keeps keys written to the file since construction, because save
			// writes the whole document back.
			config.load(playerDataFile);
		}catch (IOException | InvalidConfigurationException e) 
		{
			e.printStackTrace();
		}
		config.set(Path, Value);
		try {
			config.save(playerDataFile);
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void setIntegerList(String Path,List<Integer> Value)
	{
		try
		{
			config.load(playerDataFile);
		}catch (IOException | InvalidConfigurationException e) 
		{
			e.printStackTrace();
		}
		config.set(Path, Value);
		try {
			config.save(playerDataFile);
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	//getters
	
	public int getInteger(String Path)
	{
		try
		{
			config.load(playerDataFile);
		}catch (IOException | InvalidConfigurationException e) 
		{
			e.printStackTrace();
		}
		// getInt gives 0 for a missing or non-numeric key.
		return config.getInt(Path);
	}
	
	public String getString(String Path)
	{
		try
		{
			config.load(playerDataFile);
		}catch (IOException | InvalidConfigurationException e) 
		{
			e.printStackTrace();
		}
		return config.getString(Path);
	}
	
	public boolean getBoolean(String Path)
	{
		try
		{
			config.load(playerDataFile);
		}catch (IOException | InvalidConfigurationException e) 
		{
			e.printStackTrace();
		}
		return config.getBoolean(Path);
	}
	
	public List<Integer> getIntegerList(String Path)
	{
		try
		{
			config.load(playerDataFile);
		}catch (IOException | InvalidConfigurationException e) 
		{
			e.printStackTrace();
		}
		return config.getIntegerList(Path);
	}
	
	public List<String> getStringList(String Path)
	{
		try
		{
			config.load(playerDataFile);
		}catch (IOException | InvalidConfigurationException e) 
		{
			e.printStackTrace();
		}
		return config.getStringList(Path);
	}
}
