/*
 * Keeps a custom integer health value for each player, apart from vanilla hearts, in a static map
 * keyed by player name. setHealth stores a value, fires a HealthUpdateEvent with the percentage of
 * max health, then calls updateBar. updateBar draws that percentage according to the configured
 * "Health Type" and kills the player once the custom value reaches zero. Max health comes from
 * "Default Max Health" in config.yml, or from the player's own data file when the AgeOfFantasyBase
 * plugin is present. onEnable must run first, because it fills the static message, type and plugin
 * flag that every static method reads.
 */
package com.Velnotix.PlayerBar;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

import metrics.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerBar extends JavaPlugin {
	
	/**
	 * Values are custom points, not hearts. getHealth unboxes an entry, so a player needs one
	 * first; joins, onEnable and getMessage add it.
	 */
	private static HashMap<String, Integer> playerHealth = new HashMap<String, Integer>();
	private static String barMessage = "";
	/**
	 * Set in onEnable when the AgeOfFantasyBase plugin is loaded. It switches getMaxHealth and
	 * getMessage to read the player's file in that plugin's PlayerData folder.
	 */
	private static boolean AgeOfFantasy = false;
	/**
	 * updateBar compares this with "bar", "normal" and "text". Any other value draws nothing and
	 * only keeps the hearts full.
	 */
	private static String barType = "";
	private static PlayerBar plugin;
	private static Timer timer;

	public void onEnable() {
		plugin = this;
		
		Metrics metrics;
		try {
	        metrics = new Metrics(this);
	        metrics.start();
	    } catch (IOException e) {
	        
	    }
		
		PluginManager manager = this.getServer().getPluginManager();
		manager.registerEvents(new PlayerBarListener(), this);
		manager.registerEvents(new PlayerBarDragon(this), this);
		Bukkit.getConsoleSender().sendMessage("§a[" + plugin.getDescription().getName() + "]" + plugin.getDescription().getName() + " version " + plugin.getDescription().getVersion() + " was been enabled!");
		// The data folder is found by the plugin name, so the plugin must be registered as
		// "PlayerBar".
		File dir = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() + "");

		// Create the directory if it doesn't exist
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "config.yml");
		PlayerBarConfigs config = new PlayerBarConfigs(file); 
		config.loadConfigs();
		// Both strings are read before the loop below, because updateBar already needs barType.
		barMessage = config.getString("Message");
		barType = config.getString("Health Type");

		if (manager.getPlugin("AgeOfFantasyBase") != null) {
			System.out.println("[PlayerBar] Detected AgeOfFantasy usage!");
			AgeOfFantasy = true;
		}
		// Players already online get full custom health. In "normal" mode their hearts are filled
		// first as well.
		for (Player player : Bukkit.getOnlinePlayers()) {
			playerHealth.put(player.getName(), getMaxHealth(player));
			if (barType.equals("normal"))
				player.setHealth(((Damageable) player).getMaxHealth());
			updateBar(player, null, false);
		}
		
		if (config.getBoolean("Increase Health After Time")) {
			timer = new Timer("Updater");
			healthUpdater updater = new healthUpdater();
			// java.util.Timer runs the updater on its own thread, starting at once and repeating
			// every "Update Time" milliseconds.
			timer.schedule(updater, 0, config.getInteger("Update Time"));
		}
		
	}

	public void onDisable() {
		// Cancelling stops the timer thread, so no updates run after the plugin is disabled.
		if (timer != null)
			timer.cancel();
	}
	public static int getHealth (Player player) {
		// Throws if the player has no entry, so callers add one first through setHealth or
		// getMessage.
		return playerHealth.get(player.getName());
	}
	/**
	 * Reads a file on every call. Example with the plugin present: Level 5 Warrior gives 5 * 200 /
	 * 1 = 1000; Level 3 Mage gives 3 * 100 / 2 = 150, with integer division.
	 */
	public static int getMaxHealth (Player player) {
		if (AgeOfFantasy) {
			File dir = new File(Bukkit.getPluginManager().getPlugin("AgeOfFantasyBase").getDataFolder() + "/PlayerData");

			// Create the directory if it doesn't exist
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, player.getName() + ".yml");
			PlayerBarConfigs config = new PlayerBarConfigs(file);
			int maxHealthMultiplier = 1;
			int maxHealthDivider = 1;
			if(config.getString("Class").equals("Warrior")){
				maxHealthMultiplier = 2;
			}else if(config.getString("Class").equals("Mage")){
				maxHealthDivider = 2;
			}else if(config.getString("Class").equals("Mage")){
				maxHealthDivider = 2;
			}
			return ((config.getInteger("Level") * (100 * maxHealthMultiplier)) / maxHealthDivider);
		}
		else {
			File dir = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() + "");

			// Create the directory if it doesn't exist
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, "config.yml");
			PlayerBarConfigs config = new PlayerBarConfigs(file); 
			// Without the plugin, every player shares the one configured maximum.
			return config.getInteger("Default Max Health");
		}
	}
	
	/**
	 * The value is stored as given, without clamping, so negative health is possible. Example: 150
	 * of a 200 maximum gives a percent of 75.
	 */
	public static void setHealth (Player player, int health, LivingEntity hitter, Boolean killAble) {
		int percent = 0;
		playerHealth.put(player.getName(), health);
		if (hasHealth(player))
			percent = (int) ((playerHealth.get(player.getName()) * 100.0f) / getMaxHealth(player));
		else
			percent = 100;
		// Listeners receive the event before the bar is redrawn and before any death is applied.
		HealthUpdateEvent event = new HealthUpdateEvent(player, health, percent, getMaxHealth(player), hitter, killAble);
		Bukkit.getServer().getPluginManager().callEvent(event);
		updateBar(player, hitter, killAble);
	}
	
	public static boolean hasHealth (Player player) {
		if (playerHealth.containsKey(player.getName())) {
			return true;
		}
		return false;
	}
	
	public static String getMessage (Player player) {
		// The entry is added lazily at max health, so updateBar and the placeholders below always
		// find a value.
		if (!playerHealth.containsKey(player.getName())) {
			playerHealth.put(player.getName(), getMaxHealth(player));
		}
		if (!AgeOfFantasy)
			return ChatColor.translateAlternateColorCodes('&', barMessage.replaceAll("%health%", String.valueOf(playerHealth.get(player.getName()))).replaceAll("%name%", player.getName()).replaceAll("%level%", String.valueOf(player.getLevel())).replaceAll("%maxHealth%", String.valueOf( getMaxHealth(player))).replaceAll("%expToLevel%", String.valueOf(player.getExpToLevel())).replaceAll("%food%", String.valueOf(player.getFoodLevel())).replaceAll("%flySpeed%", String.valueOf(player.getFlySpeed())).replaceAll("%speed%", String.valueOf(player.getWalkSpeed())));
		else {
			File dir = new File(Bukkit.getPluginManager().getPlugin("AgeOfFantasyBase").getDataFolder() + "/PlayerData");

			// Create the directory if it doesn't exist
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, player.getName() + ".yml");
			PlayerBarConfigs config = new PlayerBarConfigs(file);
			// Adds three placeholders taken from the player's data file: %rpgLevel%, %gold% and
			// %class%.
			return ChatColor.translateAlternateColorCodes('&', barMessage.replaceAll("%health%", String.valueOf(playerHealth.get(player.getName()))).replaceAll("%name%", player.getName()).replaceAll("%level%", String.valueOf(player.getLevel())).replaceAll("%maxHealth%", String.valueOf( getMaxHealth(player))).replaceAll("%expToLevel%", String.valueOf(player.getExpToLevel())).replaceAll("%food%", String.valueOf(player.getFoodLevel())).replaceAll("%flySpeed%", String.valueOf(player.getFlySpeed())).replaceAll("%speed%", String.valueOf(player.getWalkSpeed())).replaceAll("%rpgLevel%", config.getString("Level")).replaceAll("%gold%", config.getString("Gold")).replaceAll("%class%", config.getString("Class")));
		}
	}
	
	public static void updateBar (Player player, LivingEntity hitter, Boolean killAble) {
		// The float result is cut to an int. Example: 37 of 200 gives 18.5, which becomes 18.
		int percent = (int) ((playerHealth.get(player.getName()) * 100.0f) / getMaxHealth(player));
		if (barType.equals("bar")) {
			PlayerBarDragon.setMessage(player, getMessage(player));
			PlayerBarDragon.setHealth(player, percent);
		}
		// Hearts stay within 1 and the vanilla max here; death is decided only by the custom value
		// below.
		if (barType.equals("normal"))
			player.setHealth(Math.min(Math.max(percent / 5, 1), ((Damageable)player).getMaxHealth()));
		if (barType.equals("text"))
			player.sendMessage(getMessage(player));
		// Outside "normal" mode, vanilla hearts are refilled on every redraw, so vanilla damage
		// cannot kill.
		if (!barType.equals("normal"))
			player.setHealth(((Damageable)player).getMaxHealth());
		// Join, respawn and enable pass no hitter and false, so only damage calls can lead to
		// death.
		if (hitter == null && !killAble)
			return;
		if (getHealth(player) <= 0) {
			if (hitter != null) {
				// A player killer also gets a message. Other killers are named by custom name if
				// set, otherwise by their lower-cased entity type.
				if (hitter instanceof Player) {
					player.sendMessage(ChatColor.RED + "You have been killed by " + ((Player) hitter).getName() + "!");
					((Player) hitter).sendMessage(ChatColor.RED + "You have killed " + player.getName() + "!");
				}
				else if (hitter.getCustomName() != null) {
					player.sendMessage(ChatColor.RED + "You have been killed by " + hitter.getCustomName() + "!");
				}
				else {
					player.sendMessage(ChatColor.RED + "You have been killed by " + hitter.getType().getName().toLowerCase() + "!");
				}
			}
			// The vanilla death that follows causes a respawn, where the listener restores max
			// health.
			player.setHealth(0);
		}
	}

}
