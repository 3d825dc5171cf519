/*
 * Keeps a health counter for each player apart from vanilla health and shows it on a boss bar
 * through BarAPI. Current health lives only in the static PlayerHealth map. Max health is stored
 * in PlayerData/DataBase.yml as two parallel lists, where a name's index in "Player List" picks
 * its value in "Health List", and it is cached in PlayerMaxHealth. onEnable registers the
 * listener, loads config.yml, seeds online players and may start the regeneration timer. The
 * static setters then write the maps and call updateBar, which redraws the bar and kills the
 * player once damage takes the counter to zero.
 */
package com.Velnotix.PlayerBar;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.confuser.barapi.BarAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerBar extends JavaPlugin {
	
	/**
	 * Current custom health by player name, written only by setHealth and the onEnable seeding.
	 * Callers use hasHealth first, because get returns null for a missing name and unboxing that
	 * to int throws NullPointerException.
	 */
	private static HashMap<String, Integer> PlayerHealth = new HashMap<String, Integer>();
	/**
	 * Cached max health by name, used as the divisor for the bar percent. setHealth fills it from
	 * the file on first use, and setMaxHealth overwrites it.
	 */
	private static HashMap<String, Integer> PlayerMaxHealth = new HashMap<String, Integer>();
	/**
	 * Template read once from the "Message" key in onEnable, so later edits to config.yml only
	 * apply after the plugin is enabled again.
	 */
	private static String Message = "";
	private static Timer timer;
	
	@Override
	public void onEnable(){
		PluginManager PM = getServer().getPluginManager();
		PM.registerEvents(new PlayerBarListener(), this);

		File dataFolder = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() + "/PlayerData");
		if(dataFolder.exists() == false)
			dataFolder.mkdirs();
		File Database = new File(dataFolder, "DataBase.yml");
		//Configs
		File ConfigFolder = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder().toString());
		if(ConfigFolder.exists() == false)
			ConfigFolder.mkdirs();
		File Config = new File(ConfigFolder, "config.yml");
		
		// pbc reads the player database and configs reads config.yml. loadConfigs writes the
		// default settings when config.yml does not exist yet.
		PlayerBarConfigs pbc = new PlayerBarConfigs(Database);
		PlayerBarConfigs configs = new PlayerBarConfigs(Config);
		configs.loadConfigs();
		Message = configs.getString("Message");
		// load creates the missing DataBase.yml and saves empty lists into it. createNewFile then
		// finds the file already there and returns false without error.
		if(Database.exists() == false){
			try {
			    pbc.load();  
				Database.createNewFile();
			    
			} catch (IOException e) {
				e.printStackTrace();
			}	
	    }
      	// Players already online when the plugin enables get no join event, so they start at their
      	// stored max health here, and one new to the lists is added to them as on join.
      	for(Player P: Bukkit.getOnlinePlayers()){
      		List<String> playerList = pbc.getStringList("Player List");
      		if(!playerList.contains(P.getName())){
      			List<Integer> healthList = pbc.getIntegerList("Health List");
      			playerList.add(P.getName());
      			healthList.add(configs.getInteger("Default Max Health"));
      			pbc.setStringList("Player List", playerList);
      			pbc.setIntegerList("Health List", healthList);
      		}
      		// Both maps start at the stored max, so a player who is already online begins at full
      		// health.
      		PlayerHealth.put(P.getName(), PlayerBar.getMaxHealth(P));
      		PlayerMaxHealth.put(P.getName(), PlayerBar.getMaxHealth(P));
      		updateBar(P, null, false);
      	}
      	
      	if(configs.getBoolean("Increase Health After Time") == true){
      		timer = new Timer("Updater");
      		TimerTask updateHealth = new healthUpdater();
      		// The third argument is the period in milliseconds. The Timer's own thread hands each
      		// run to the server thread.
      		timer.schedule(updateHealth, 0, configs.getInteger("Update Time"));
      	}
		
	}
	
	@Override
	public void onDisable(){
		// timer stays null when regeneration is off. cancel stops the timer thread so no pass runs
		// after disable.
		if(timer != null)
			timer.cancel();
	}
	
	public static int getHealth(Player P){
		return PlayerHealth.get(P.getName());
	}
	
	/**
	 * Re-reads the file on every call. For example, Player List [A, B] with Health List [20, 30]
	 * gives 30 for B. An unlisted name gives index -1, and get then throws
	 * IndexOutOfBoundsException.
	 */
	public static int getMaxHealth(Player P){
		File dataFolder = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() + "/PlayerData");
		if(dataFolder.exists() == false)
			dataFolder.mkdir();
		File Database = new File(dataFolder, "DataBase.yml");
		PlayerBarConfigs pbc = new PlayerBarConfigs(Database);
		return pbc.getIntegerList("Health List").get(pbc.getStringList("Player List").indexOf(P.getName()));
	}
	
	/**
	 * Stores Health with no clamping, so it can drop below zero or go above the max. The max is
	 * loaded from the file only when it is not cached yet.
	 */
	public static void setHealth(Player P, int Health, LivingEntity Damager, Boolean killAble){
		PlayerHealth.put(P.getName(), Health);
		if(PlayerMaxHealth.containsKey(P.getName()) == false){
			File dataFolder = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() + "/PlayerData");
			if(dataFolder.exists() == false)
				dataFolder.mkdir();
			File Database = new File(dataFolder, "DataBase.yml");
			PlayerBarConfigs pbc = new PlayerBarConfigs(Database);
			PlayerMaxHealth.put(P.getName(), pbc.getIntegerList("Health List").get(pbc.getStringList("Player List").indexOf(P.getName())));
		}
		updateBar(P, Damager, killAble);
		
	}
	
	/**
	 * Replaces the max at the player's index, first in the file and then in the cache, and leaves
	 * current health as it is. So 10 of 20 shows 50 on the bar, and after setMaxHealth(P, 40) it
	 * shows 25.
	 */
	public static void setMaxHealth(Player P, int MaxHealth){
		File dataFolder = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() + "/PlayerData");
		if(dataFolder.exists() == false)
		   dataFolder.mkdir();
		File Database = new File(dataFolder, "DataBase.yml");
		PlayerBarConfigs pbc = new PlayerBarConfigs(Database);
		List<Integer> healthList = pbc.getIntegerList("Health List");
		healthList.set(pbc.getStringList("Player List").indexOf(P.getName()), MaxHealth);
		pbc.setIntegerList("Health List", healthList);
		PlayerMaxHealth.put(P.getName(), MaxHealth);
		updateBar(P, null, false);
	}
	
	public static boolean hasHealth(Player P){
		if(PlayerHealth.containsKey(P.getName()))
			return true;
		else
			return false;
	}
	
	/**
	 * Each placeholder is replaced at every occurrence. A player with no health entry shows
	 * "null", because String.valueOf receives a null Integer.
	 */
	public static String getMessage(Player P){
		return Message.replaceAll("%health%", String.valueOf(PlayerHealth.get(P.getName()))).replaceAll("%name%", P.getName())
				.replaceAll("%level%", String.valueOf(P.getLevel()));
	}
	
	public static void updateBar(Player P, LivingEntity Damager, Boolean killAble){
		// Float division, truncated toward zero: 7 of 20 gives 35, and 13 of 40 gives 32.5, which
		// becomes 32.
		int percent =  (int)((((float)PlayerHealth.get(P.getName())) * 100) / ((float)PlayerMaxHealth.get(P.getName())));
		BarAPI.setMessage(P, getMessage(P));
		BarAPI.setHealth(P, percent);
		// Calls with no damager and killAble false only redraw the bar. Only the damage paths
		// reach the death handling below.
		if(Damager == null && killAble == false)
			return;
		// At zero or below, a kill message is sent if there is a damager: a player's name, or a
		// mob's custom name, or its type name. Then vanilla health is set to 0 so the real death
		// follows. Environmental damage has no damager, so it kills without a message.
		if(getHealth(P) <= 0){
			if(Damager != null){
			    if(Damager instanceof Player){
				    P.sendMessage("You have been killed by " + ((Player)Damager).getName() + "!");
				    ((Player)Damager).sendMessage(ChatColor.RED + "You have killed " + P.getName() + "!");
			    }else {
			    	if(Damager.getCustomName() != null)
			    	   P.sendMessage("You have been killed by " + Damager.getCustomName() + "!");
			    	else
			    	   P.sendMessage("You have been killed by " + Damager.getType().getName() + "!");
			    }
		    }
			P.setHealth(0.0D);
		}
		
	}
	
	
	
}
