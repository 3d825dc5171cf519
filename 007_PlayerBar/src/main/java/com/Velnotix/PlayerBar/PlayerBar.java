/*
 * Keeps each player's health as an integer in metadata under "playerBarHealth", apart from the
 * game's own health, and shows it in the way the config's "Health Type" picks: a bar through
 * PlayerBarDragon, the vanilla hearts scaled to a percentage, or a chat line. onEnable loads the
 * config, registers the listeners, may start a repeating timer task and seeds health for players
 * already online. setHealth clamps and stores a value, fires HealthUpdateEvent, then calls
 * updateBar to redraw. Max health comes from the config's default, or from the player's class and
 * level file when AgeOfFantasyBase is present.
 */
package com.Velnotix.PlayerBar;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import metrics.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerBar extends JavaPlugin {
	/**
	 * Template filled in getMessage; it may hold placeholders such as %health% or %maxHealth% and
	 * '&' colour codes.
	 */
	public static String barMessage = "";
	/**
	 * When true, getMaxHealth and getMessage read the player's file in AgeOfFantasyBase's
	 * PlayerData folder.
	 */
	public static boolean AgeOfFantasy = false;
	public static boolean Factions = false;
	/**
	 * updateBar compares this with "bar", "normal" and "text"; any other value shows nothing but
	 * still refills vanilla health.
	 */
	private static String barType = "";
	/**
	 * Owner of every metadata value and of the delayed main-thread task, so it must be set before
	 * metadata() or updateBarDelayed runs.
	 */
	private static PlayerBar plugin;
	public static int healthChangedOnTime;
	public static boolean increaseIfPlayerHasHunger = false;
	/**
	 * java.util.Timer runs its tasks on its own thread, not on the server's main thread; they hand
	 * their work on to the main thread.
	 */
	private static Timer timer = new Timer();

	public void onEnable() {
		// Set first because the seeding loop below calls metadata(), which needs it.
		plugin = this;
		try {
			// If Metrics throws an IOException, it is ignored and enabling goes on.
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
		}
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(new PlayerBarListener(), this);
		pm.registerEvents(new PlayerBarDragon(this), this);
		Bukkit.getConsoleSender().sendMessage("§a[" + plugin.getDescription().getName() + "]"
				+ plugin.getDescription().getName() + " version " + plugin.getDescription().getVersion() + " was been enabled!");
        File ConfigFolder = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() + "");
        if(!ConfigFolder.exists())
        {
        	ConfigFolder.mkdirs();
        }
        File ConfigFile = new File(ConfigFolder, "config.yml");
        PlayerBarConfigs c = new PlayerBarConfigs(ConfigFile);
        // Loaded before any key is read.
        c.loadConfigs();
        barMessage = c.getString("Message");
        barType = c.getString("Health Type");
        if(pm.getPlugin("AgeOfFantasyBase") != null)
        {
        	Bukkit.getConsoleSender().sendMessage("§a[PlayerBar]Detected AgeOfFantasy usage!");
        	AgeOfFantasy = true;
        }
        if(pm.getPlugin("Factions") != null)
        {
        	Bukkit.getConsoleSender().sendMessage("§a[PlayerBar]Detected Factions usage!");
        	Factions = true;
        }
        if(c.getBoolean("Increase Health After Time"))
        {
        	PlayerBarTimer task = new PlayerBarTimer();
        	// Starts at once and then repeats every "Update Time" milliseconds on the timer's own
        	// thread.
        	timer.scheduleAtFixedRate(task, 0, c.getInteger("Update Time"));
        }
        // Give players already online a starting health value.
        for(Player player : Bukkit.getOnlinePlayers())
        {
        	// Players who already have a value keep it.
        	if(player.getMetadata("playerBarHealth").isEmpty())
        	{
        		player.setMetadata("playerBarHealth", metadata(getMaxHealth(player)));
        	}
        }
        File ConfigsFolder = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() + "");
        if(!ConfigsFolder.exists())
        {
        	ConfigsFolder.mkdirs();
        }
        File ConfigsFile = new File(ConfigsFolder, "config.yml");
        PlayerBarConfigs Configs = new PlayerBarConfigs(ConfigsFile);
        // Read from the same config.yml, after the timer may already be running.
        healthChangedOnTime = Configs.getInteger("Health Increased After Time");
        increaseIfPlayerHasHunger = Configs.getBoolean("Increase If Player Has Hunger");
	}

	public void onDisable() {
		// purge drops cancelled tasks and cancel stops the timer thread; tasks still pending never
		// run.
		timer.purge();
		timer.cancel();
	}
	
	/**
	 * The list must be non-empty, or get(0) throws IndexOutOfBoundsException; getMessage seeds a
	 * value first for this reason.
	 */
	public static int getHealth(Player player)
	{
		return ((MetadataValue) player.getMetadata("playerBarHealth").get(0)).asInt();
	}
	
	/**
	 * Reads the file on every call, so a changed level or class takes effect at once.
	 */
	public static int getMaxHealth(Player player)
	{
		if(AgeOfFantasy)
		{
	        File ConfigFolder = new File(Bukkit.getPluginManager().getPlugin("AgeOfFantasyBase").getDataFolder() + "/PlayerData");
	        if(!ConfigFolder.exists()) 
	        {
	        	ConfigFolder.mkdirs();
	        }
        	File ConfigFile = new File(ConfigFolder, player.getName() + ".yml");
        	PlayerBarConfigs c = new PlayerBarConfigs(ConfigFile);
        	int multiplier = 1;
        	int divider = 1;
        	if(c.getString("Class").equals("Warrior"))
        	{
        		multiplier = 2;
        	}
        	else if(c.getString("Class").equals("Mage"))
        	{
        		divider = 2;
        	}
        	else if(c.getString("Class").equals("Mage"))
        	{
        		divider = 2;
        	}
        	// Level 5 gives 5*100 = 500; a Warrior gets 5*100*2 = 1000, and a Mage gets 500/2 =
        	// 250.
        	int maxHealth = (c.getInteger("Level") * 100 * multiplier) / divider;
        	return maxHealth;
		}
        File ConfigFolder = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() + "");
        if(!ConfigFolder.exists())
        {
        	ConfigFolder.mkdirs();
        }
    	File ConfigFile = new File(ConfigFolder, "config.yml");
    	PlayerBarConfigs c = new PlayerBarConfigs(ConfigFile);
    	return c.getInteger("Default Max Health");
	}
	
	/**
	 * A value above max is replaced by max through one more call, which then passes the check.
	 * Creative players are set to max with no event or redraw.
	 */
	public static void setHealth(Player player, int amount, LivingEntity hitter, Boolean death)
	{
		if(amount <= getMaxHealth(player))
		{
			// The game mode is compared by its enum name.
			if(!String.valueOf(player.getGameMode()).equals("CREATIVE"))
			{
				int percentHealth = 0;
				player.setMetadata("playerBarHealth", metadata(amount));
				if(hasHealth(player))
				{
				    // Float maths before the cast: 50 of 200 gives 50*100.0/200 = 25.
				    percentHealth = (int) (getHealth(player) * 100.0F / getMaxHealth(player));
				}
				else
				{
					percentHealth = 100;
				}

				HealthUpdateEvent healthUpdateEvent = new HealthUpdateEvent(player, amount, percentHealth, getMaxHealth(player), hitter, death);
				Bukkit.getServer().getPluginManager().callEvent(healthUpdateEvent);
				// The redraw runs after listeners have seen the event.
				updateBar(player, hitter, death);
			}
			else
			{
				player.setMetadata("playerBarHealth", metadata(getMaxHealth(player)));
			}
		}
		else
		{
			setHealth(player, getMaxHealth(player), hitter, death);
		}
	}
	/**
	 * Does what setHealth does but never calls updateBar, so updateBar can use it to fire the
	 * event again without drawing itself.
	 */
	private static void setHealthNoUpdate(Player player, int amount, LivingEntity hitter, Boolean death)
	{
		if(amount <= getMaxHealth(player))
		{
			if(!String.valueOf(player.getGameMode()).equals("CREATIVE"))
			{
				int percentHealth = 0;
				player.setMetadata("playerBarHealth", metadata(amount));
				if(hasHealth(player))
				{
				    percentHealth = (int) (getHealth(player) * 100.0F / getMaxHealth(player));
				}
				else
				{
					percentHealth = 100;
				}
				
				HealthUpdateEvent healthUpdateEvent = new HealthUpdateEvent(player, amount, percentHealth, getMaxHealth(player), hitter, death);
				Bukkit.getServer().getPluginManager().callEvent(healthUpdateEvent);
			}
			else
			{
				player.setMetadata("playerBarHealth", metadata(getMaxHealth(player)));
			}
		}
		else
		{
			setHealth(player, getMaxHealth(player), hitter, death);
		}
	}
	public static boolean hasHealth(Player player)
	{
		// True once any plugin has stored a value under the key, since only emptiness is checked.
		if(!player.getMetadata("playerBarHealth").isEmpty())
		{
			return true;
		}
		return false;
	}
	
	public static String getMessage(Player player)
	{
		if(!hasHealth(player))
		{
			// Seeded with max so getHealth below finds a value.
			player.setMetadata("playerBarHealth", metadata(getMaxHealth(player)));
		}
		if(!AgeOfFantasy)
		{
			return ChatColor.translateAlternateColorCodes('&',
					barMessage.replaceAll("%health%", String.valueOf(getHealth(player)))
					.replaceAll("%name%", player.getName())
					.replaceAll("%level%", String.valueOf(player.getLevel()))
					.replaceAll("%maxHealth%", String.valueOf(getMaxHealth(player)))
					.replaceAll("%expToLevel%", String.valueOf(player.getExpToLevel()))
					.replaceAll("%food%", String.valueOf(player.getFoodLevel()))
					.replaceAll("%flySpeed%", String.valueOf(player.getFlySpeed()))
					.replaceAll("%speed%", String.valueOf(player.getWalkSpeed())));
		}
        // The extra placeholders %rpgLevel%, %gold% and %class% come from the same per-player file
        // that getMaxHealth reads.
        File ConfigFolder = new File(Bukkit.getPluginManager().getPlugin("AgeOfFantasyBase").getDataFolder() + "/PlayerData");
        if(!ConfigFolder.exists())
        {
        	ConfigFolder.mkdirs();
        }
    	File ConfigFile = new File(ConfigFolder, player.getName() + ".yml");
    	PlayerBarConfigs c = new PlayerBarConfigs(ConfigFile);
		return ChatColor.translateAlternateColorCodes('&',
				barMessage.replaceAll("%health%", String.valueOf(getHealth(player)))
				.replaceAll("%name%", player.getName())
				.replaceAll("%level%", String.valueOf(player.getLevel()))
				.replaceAll("%maxHealth%", String.valueOf(getMaxHealth(player)))
				.replaceAll("%expToLevel%", String.valueOf(player.getExpToLevel()))
				.replaceAll("%food%", String.valueOf(player.getFoodLevel()))
				.replaceAll("%flySpeed%", String.valueOf(player.getFlySpeed()))
				.replaceAll("%speed%", String.valueOf(player.getWalkSpeed()))
				.replaceAll("%rpgLevel%", c.getString("Level"))
				.replaceAll("%gold%", c.getString("Gold"))
				.replaceAll("%class%", c.getString("Class")));
	}
	
	/**
	 * Redraws once after 200 ms, on the server's main thread.
	 */
	public static void updateBarDelayed(final Player player, final LivingEntity hitter, final Boolean death)
	{
		TimerTask task = new TimerTask(){
			public void run() {
				// Hands the redraw to the main thread through the Bukkit scheduler instead of
				// running it on the timer thread.
				Bukkit.getScheduler().runTask(plugin, () -> updateBar(player, hitter, death));
				this.cancel();
			}
		};
		timer.schedule(task, 200L);
	}
	
	public static void updateBar(Player player, LivingEntity hitter, Boolean death)
	{
		// Stores the current value again, which fires HealthUpdateEvent without redrawing.
		setHealthNoUpdate(player, getHealth(player), hitter, death);
		// Integer percent: 30 of 200 gives 3000/200 = 15.
		int percent = ((int) (getHealth(player) * 100.0F)) / getMaxHealth(player);
		if(barType.equals("bar"))
		{
			PlayerBarDragon.setMessage(player, getMessage(player), false);
			PlayerBarDragon.setHealth(player, percent);
		}
		if(barType.equals("normal"))
		{
			// Scales the percent to vanilla max health: 15 percent of 20 gives 15*20/100 = 3.
			int barHealth = (percent  * (int)((Damageable)player).getMaxHealth()) / 100;
			System.out.println("Percent + " + percent);
			System.out.println("Health + " + getHealth(player));
			System.out.println("Max + Health + " + getMaxHealth(player));
			System.out.println("Bar + Percent + " + barHealth);
			// At 0, the hearts are held at 1 so that drawing alone never kills; death is handled
			// at the end of this method.
			if(barHealth <= 0)
			{
				player.setHealth(1);
			}
			else
			{
				player.setHealth(barHealth);
			}
		}
		if(barType.equals("text"))
		{
			player.sendMessage(getMessage(player));
		}
		// In bar and text modes, vanilla health is kept full so that only this plugin's value
		// counts.
		if(!(barType.equals("normal")))
		{
			player.setHealth(((Damageable)player).getMaxHealth());
		}
		// Only a hit or a death call goes on to the kill check; the Boolean death is unboxed here.
		if((hitter == null) && (!death))
		{
			return;
		}
		// The message depends on the hitter: another player (both get a line), the player
		// themselves, a named mob, or the mob type in lower case.
		if(getHealth(player) <= 0)
		{
			if(hitter != null)
			{
				if((hitter instanceof Player))
				{
					if(!player.equals(hitter))
					{
						player.sendMessage(ChatColor.RED + "You have been killed by " + ((Player)hitter).getName() + "!");
						((Player)hitter).sendMessage(ChatColor.RED + "You have killed " + player.getName() + "!");
					}
					else
					{
						player.sendMessage(ChatColor.RED + "You have killed you're self!");
					}
				}
				else if(hitter.getCustomName() != null)
				{
					player.sendMessage(ChatColor.RED + "You have been killed by a " + hitter.getCustomName() + "!");
				}
				else
				{
					player.sendMessage(ChatColor.RED + "You have been killed by a " + hitter.getType().getName().toLowerCase() + "!");
				}
			}
			// Sets vanilla health to zero, which kills the player.
			player.setHealth(0.0D);
		}
	}
	
	/**
	 * Ties each stored value to this plugin as its owner.
	 */
	private static FixedMetadataValue metadata(Integer amount)
	{
	    return new FixedMetadataValue(plugin, amount);
	}

}
