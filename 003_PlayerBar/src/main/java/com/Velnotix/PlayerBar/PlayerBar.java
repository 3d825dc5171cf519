/*
 * Keeps a plugin-side health value per player name, apart from vanilla health, and shows it on a
 * BarAPI bar with a configurable message. onEnable loads config.yml, seeds every online player at
 * max health and can start the regeneration timer. The listener and timer change health through
 * setHealth, which stores the value, fires HealthUpdateEvent and redraws the bar. Max health and
 * extra placeholders come from config.yml or, when a companion plugin is loaded, from that
 * plugin's per-player YAML file. updateBar also ends the vanilla life once tracked health is zero
 * or below.
 */
package com.Velnotix.PlayerBar;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;

import me.confuser.barapi.BarAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerBar extends JavaPlugin
{
	/**
	 * Keyed by player name. It is static so the listener and the timer task reach it without a
	 * plugin reference. No code here removes entries, so a player who rejoins keeps the stored
	 * value.
	 */
	private static HashMap<String,Integer> playerHealth = new HashMap<String,Integer>();
	private static String barMessage = "";
	private static boolean AgeOfFantasy = false;
	private static Timer timer;
	
	public void onEnable()
	{
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(new PlayerBarListener(), this);
		
		File barfile;
		PlayerBarConfigs barConfig;
		
		// Appending "" turns the data folder File into a path string for the File constructor.
		barfile = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() + "");
		
		if(!barfile.exists())
			barfile.mkdirs();
		
		barfile = new File(barfile,"config.yml");
		
		barConfig = new PlayerBarConfigs(barfile);
		barConfig.loadConfigs();
		
		barMessage = barConfig.getString("Message");
		
		// While this flag is set, getMaxHealth and getMessage read the companion plugin's
		// per-player files instead of the config default.
		if(pm.getPlugin("AgeOfFantasyBase") != null)
		{
			System.out.println("Detected AgeOfFantasy usage!");
			AgeOfFantasy = true;
		}
		if(pm.getPlugin("BarAPI") != null)
		{
			System.out.println("[PlayerBar] Detected BarAPI usage!");
		}
		else
		{	
			// Without BarAPI the plugin disables itself before touching any player, since
			// updateBar calls BarAPI directly.
			pm.disablePlugin(this);
			System.out.println("[PlayerBar] You need BarAPI in order for this plugin to work!");
			return;
		}
		
        for(Player p : Bukkit.getOnlinePlayers())
        {
        	playerHealth.put(p.getName(),getMaxHealth(p));
        	updateBar(p,null,false);
        }
        
        if(barConfig.getBoolean("Increase Health After Time"))
        {
	        timer = new Timer("Updater");
	 		healthUpdater updater = new healthUpdater();
	 		// Update Time is the Timer period in milliseconds. The default 5000 gives one
	 		// regeneration pass every five seconds, and the delay of 0 runs the first pass at
	 		// once.
	 		timer.schedule(updater,0,barConfig.getInteger("Update Time"));
        }
	}
	
	public void onDisable()
	{
		// The timer exists only when regeneration was enabled, hence the null check.
		if(timer != null)
			timer.cancel();
	}
	
	public static int getHealth(Player p)
	{
		// The Integer is unboxed, so callers first ensure an entry exists through hasHealth,
		// setHealth or getMessage.
		return playerHealth.get(p.getName());
	}
	@SuppressWarnings("deprecation")
	public static int getMaxHealth(Player p)
	{
		if(AgeOfFantasy)
		{
			File playerdatafile;
			PlayerBarConfigs playerData;
			
			playerdatafile = new File(Bukkit.getPluginManager().getPlugin("AgeOfFantasyBase").getDataFolder() + "/PlayerData");
			
			if(!playerdatafile.exists())
				playerdatafile.mkdirs();
			
			playerdatafile = new File(playerdatafile,p.getName() + ".yml");
			
			playerData = new PlayerBarConfigs(playerdatafile);
			
			int classmod = 1;
			int leveldiv = 1;
			
			if(playerData.getString("Class").equals("Warrior"))
				classmod = 2;
			else if(playerData.getString("Class").equals("Mage"))
				leveldiv = 2;
			else if(playerData.getString("Class").equals("Mage"))
				leveldiv = 2;
			
			// Max health scales with level, doubled for Warrior and halved for Mage. At level 5
			// that gives 500 by default, 1000 for a Warrior and 250 for a Mage, with integer
			// division rounding down.
			return (100 * playerData.getInteger("Level") * classmod) / leveldiv;
		}
		else
		{
			File barfile;
			PlayerBarConfigs barConfig;
			
			barfile = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() + "");
			
			if(!barfile.exists())
				barfile.mkdirs();
			
			barfile = new File(barfile,"config.yml");
			
			barConfig = new PlayerBarConfigs(barfile);
			
			// Each call re-reads config.yml from disk, so an edited default applies on the next
			// call.
			return barConfig.getInteger("Default Max Health");
		}
	}
	
	public static void setHealth(Player p,int health,LivingEntity Damager,Boolean kill)
	{
		playerHealth.put(p.getName(),health);
		
		int percent = 0;
		
		// The entry was just stored, so this computes health times 100 over max, truncated: 15 of
		// 20 gives 75.
		if(hasHealth(p))
			percent = (int)(((float)playerHealth.get(p.getName()) * 100) / (float)getMaxHealth(p));
		else
			percent = 100;
		
		HealthUpdateEvent event = new HealthUpdateEvent(p, health,percent, getMaxHealth(p),Damager, kill);
    	// The event fires before the bar is redrawn. It does not implement Cancellable, so
    	// listeners cannot veto the change.
    	Bukkit.getServer().getPluginManager().callEvent(event);
		
		updateBar(p,Damager,kill);
	}
	
	public static boolean hasHealth(Player p)
	{
		if(playerHealth.containsKey(p.getName()))
			return true;
		return false;
	}
	
	public static String getMessage(Player p)
	{
		// A missing player is seeded at max health so the placeholder below has a value.
		if(!playerHealth.containsKey(p.getName()))
			playerHealth.put(p.getName(),getMaxHealth(p));
		
		if(!AgeOfFantasy)
		{
			// Placeholders are replaced first and '&' colour codes translated last. With the
			// default message, 18 health and experience level 3, the bar reads "You have 18 and
			// level 3".
			return ChatColor.translateAlternateColorCodes('&',barMessage.replaceAll("%health%",String.valueOf(playerHealth.get(p.getName()))).replaceAll("%name%",p.getName()).replaceAll("%level%",String.valueOf(p.getLevel())));
		}
		else
		{
			File playerdatafile;
			PlayerBarConfigs playerData;
			
			playerdatafile = new File(Bukkit.getPluginManager().getPlugin("AgeOfFantasyBase").getDataFolder() + "/PlayerData");
			
			if(!playerdatafile.exists())
				playerdatafile.mkdirs();
			
			playerdatafile = new File(playerdatafile,p.getName() + ".yml");
			
			playerData = new PlayerBarConfigs(playerdatafile);
			
			// Adds the companion file's level, gold and class placeholders on top of the base
			// ones.
			return ChatColor.translateAlternateColorCodes('&',barMessage.replaceAll("%health%",String.valueOf(playerHealth.get(p.getName()))).replaceAll("%name%",p.getName()).replaceAll("%level%",String.valueOf(p.getLevel())).replaceAll("%rpgLevel%",playerData.getString("Level")).replaceAll("%gold%",playerData.getString("Gold")).replaceAll("%class%",playerData.getString("Class")));
		}
	}
	
	public static void updateBar(Player p,LivingEntity Damager,Boolean kill)
	{
		// BarAPI takes bar fill as a percentage, so 10 of 20 draws a half-full bar.
		int percent = (int)(((float)playerHealth.get(p.getName()) * 100) / (float)getMaxHealth(p));
		
		BarAPI.setMessage(p, getMessage(p));
		BarAPI.setHealth(p, percent);
		
		// Plain redraws from join, respawn and regeneration pass null and false and stop here;
		// only damage paths reach the death check.
		if(Damager == null && !kill)
			return;
		
		if(getHealth(p) <= 0)
		{
			if(Damager != null)
			{
				if(Damager instanceof Player)
				{
					p.sendMessage(ChatColor.RED + "You have been killed by " + ((Player)Damager).getName() + "!");
					((Player)Damager).sendMessage(ChatColor.RED + "You have killed " + p.getName() + "!");
				}
				else
				{
					if(Damager.getCustomName() != null)
						p.sendMessage(ChatColor.RED + "You have been killed by " + Damager.getCustomName() + "!");
					else
						p.sendMessage(ChatColor.RED + "You have been killed by " + Damager.getType().getName().toLowerCase() + "!");
				}
			}
			// Setting vanilla health to 0 triggers the server's normal death, whose broadcast the
			// listener clears, so only the messages above are sent.
			p.setHealth(0.0);
		}
	}
}
