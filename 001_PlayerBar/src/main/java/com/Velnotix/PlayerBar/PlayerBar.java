/*
 * Keeps a per-player health value of the plugin's own in the "playerBarHealth" metadata, apart
 * from vanilla health, and shows it as a dragon bar, as scaled vanilla hearts or as a chat line,
 * chosen by "Health Type". onEnable registers the listeners, reads config.yml into the static
 * fields, starts the regeneration timer and seeds metadata for players already online. Writes go
 * through setHealth, which stores the value, fires HealthUpdateEvent and calls updateBar.
 * updateBar redraws the display and, once health is 0 or less, sends death messages and sets
 * vanilla health to 0. The static fields are shared by the listeners and the timer, and all of
 * them rely on onEnable having set plugin and barType first.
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
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerBar extends JavaPlugin{

	/**
	 * Template whose %placeholders% getMessage fills in; it stays empty until onEnable reads
	 * "Message".
	 */
	protected static String barMessage = "";
	/**
	 * Set at enable when AgeOfFantasyBase is present; max health and the message extras then come
	 * from that plugin's per-player file.
	 */
	protected static boolean AgeOfFantasy = false;
	protected static boolean Factions = false;
	/**
	 * Compared in updateBar against "bar", "normal" and "text"; any other value leaves only the
	 * reset to full vanilla health.
	 */
	protected static  String barType = "";
	protected static PlayerBar plugin;
	/**
	 * Amount that each regeneration pass adds, before setHealth clamps it to max.
	 */
	protected static int healthChangedOnTime;
	protected static boolean increaseIfPlayerHasHunger;
	/**
	 * When non-null, each viewer's display shows this player's health instead of their own; set
	 * through setMainDisplay.
	 */
	protected static Player displayOnlyFor = null;
	/**
	 * One Timer thread times both regeneration and delayed bar updates; each hands its work to the
	 * server main thread.
	 */
	protected static Timer timer = new Timer();



	public void onEnable(){

		// Must come first, because metadata() builds values owned by this instance.
		plugin = this;
		// An IOException from metrics is swallowed, so enabling goes on without metrics.
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
		}
		PluginManager manager = getServer().getPluginManager();
		manager.registerEvents(new PlayerBarListener(), this);
		manager.registerEvents(new PlayerBarDragon(this), this);

		Bukkit.getConsoleSender().sendMessage("§a[" + plugin.getDescription().getName() + "]" + plugin.getDescription().getName() + " version " + plugin.getDescription().getVersion() + " was been enabled!");

		// Config

		File pluginDir = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() +"");
		// The data folder is created before config.yml so that loadConfigs can create the file
		// inside it.
		if (!pluginDir.exists())pluginDir.mkdirs();
		File configFile = new File(pluginDir,"config.yml"); 
		PlayerBarConfigs config = new PlayerBarConfigs(configFile);
		// Defaults are written only when config.yml does not exist yet; an existing file keeps its
		// values.
		config.loadConfigs();

		barMessage = config.getString("Message");
		barType = config.getString("Health Type");

		if(manager.getPlugin("AgeOfFantasyBase") != null){
			Bukkit.getConsoleSender().sendMessage("§a[PlayerBar]Detected AgeOfFantasy usage!");
			AgeOfFantasy = true;
		};
		if(manager.getPlugin("Factions") != null){
			Bukkit.getConsoleSender().sendMessage("§a[PlayerBar]Detected Factions usage!"); 
			Factions = true;
		};
		
		if(config.getBoolean("Increase Health After Time")){
			TimerTask timerTask = new PlayerBarTimer();
			// Starts with no delay and then repeats every "Update Time" milliseconds, which
			// defaults to 5000.
			timer.scheduleAtFixedRate(timerTask, 0, config.getInteger("Update Time"));
		}

		// Covers players who are already online when the plugin enables; anyone who already has
		// the metadata keeps their value.
		for(Player player : Bukkit.getOnlinePlayers()){
			if(player.getMetadata("playerBarHealth").isEmpty()){
				player.setMetadata("playerBarHealth", metadata(getMaxHealth(player)));
			}  
		}

		File dir = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() +"");
		if (!dir.exists())dir.mkdirs();
		File file = new File(dir,"config.yml"); 
		PlayerBarConfigs fileConfig = new PlayerBarConfigs(file);
		
		// These are assigned after the timer starts; its passes run on the main thread once this
		// enable is done, so they see them.
		healthChangedOnTime =  fileConfig.getInteger("Health Increased After Time");
		// Each getter reloads config.yml from disk, so these two reads reflect the file as it is
		// now.
		increaseIfPlayerHasHunger =  fileConfig.getBoolean("Increase If Player Has Hunger");
	}

	public void onDisable() {
		// cancel stops the Timer thread, including the regeneration task and any pending delayed
		// redraws.
		timer.purge();
		timer.cancel();
	}


	public static int getHealth(Player player){
		// An empty metadata list makes get(0) throw IndexOutOfBoundsException, which is why
		// callers check hasHealth or seed the value first.
		return player.getMetadata("playerBarHealth").get(0).asInt();
	}


	/**
	 * Under AgeOfFantasy the result is Level × 100, doubled for Warrior and halved for Mage. Level
	 * 3 gives 600 for a Warrior and 150 for a Mage, and level 1 gives 50 for a Mage. Without it
	 * the value is "Default Max Health", which defaults to 20.
	 */
	public static int getMaxHealth(Player player){

		if(AgeOfFantasy){

			File dir = new File(Bukkit.getPluginManager().getPlugin("AgeOfFantasyBase").getDataFolder() + "/PlayerData"+"");
			if (!dir.exists())dir.mkdirs();
			File file = new File(dir,player.getName()+".yml"); 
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



			// Multiplying before dividing leaves integer truncation as the last step.
			return config.getInteger("Level") * 100 * maxHealthMultiplier / maxHealthDivider;

		}else{
			File dir = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() +"");
			if (!dir.exists())dir.mkdirs();
			File file = new File(dir,"config.yml"); 
			PlayerBarConfigs config = new PlayerBarConfigs(file);
			return  config.getInteger("Default Max Health");
		}
	}

	/**
	 * A value above max recurses once with max, so 25 against a max of 20 becomes 20. A player in
	 * creative is reset to max, with no event and no redraw.
	 */
	public static void setHealth(Player player, int health,LivingEntity attacker,Boolean killable){
		if(health <= getMaxHealth(player)){
			if(!String.valueOf(player.getGameMode()).equals("CREATIVE")){

				int percent = 0;
				player.setMetadata("playerBarHealth", metadata(health));
				if(!hasHealth(player)){
					percent =  100;
				}else{
					// The float product is truncated, so 7 of 30 gives 23.33, which becomes 23,
					// and 15 of 20 gives 75.
					percent =  (int) ((getHealth(player) * 100.0f) / getMaxHealth(player));
				}
				// Fired after the metadata is stored, so listeners that call getHealth see the new
				// value.
				HealthUpdateEvent event = new HealthUpdateEvent(player,health,percent, getMaxHealth(player),attacker,killable);
				Bukkit.getServer().getPluginManager().callEvent(event);

				updateBar(player,attacker,killable);

			}else{
				player.setMetadata("playerBarHealth", metadata(getMaxHealth(player)));
			}

		}else{
			setHealth(player,getMaxHealth(player),attacker,killable);
		}
	}
	
	/**
	 * Stores the value and fires the event like setHealth, but does not redraw, which lets
	 * updateBar refire the event without calling itself. An over-max value still goes through
	 * setHealth and so does redraw.
	 */
	protected static void setHealthNoUpdate(Player player, int health,LivingEntity attacker,Boolean killable){

		if(health <= getMaxHealth(player)){
			if(!String.valueOf(player.getGameMode()).equals("CREATIVE")){
				int percent = 0;
				player.setMetadata("playerBarHealth", metadata(health));
				if(!hasHealth(player)){
					percent =  100;
				}else{
					percent =  (int) ((getHealth(player) * 100.0f) / getMaxHealth(player)); 
				}
				HealthUpdateEvent event = new HealthUpdateEvent(player,health,percent, getMaxHealth(player),attacker,killable);
				Bukkit.getServer().getPluginManager().callEvent(event);

			}else{
				player.setMetadata("playerBarHealth", metadata(getMaxHealth(player)));
			}

		}else{
			setHealth(player,getMaxHealth(player),attacker,killable);
		}
	}

	public static boolean hasHealth(Player player){
		// True if any plugin has stored a value under this key, not only this one.
		if(!player.getMetadata("playerBarHealth").isEmpty())return true;
		return false;
	}

	public static String getMessage(Player player){

		// Seeding first keeps the getHealth calls below from reading an empty list.
		if(!hasHealth(player))player.setMetadata("playerBarHealth", metadata(getMaxHealth(player)));

		if(!AgeOfFantasy){

			// Each placeholder is swapped for the player's live value, and the & colour codes are
			// then turned into section-sign codes.
			return ChatColor.translateAlternateColorCodes('&',barMessage
					.replaceAll("%health%",String.valueOf(getHealth(player)))
					.replaceAll("%name%",player.getName())
					.replaceAll("%level%",String.valueOf(player.getLevel()))
					.replaceAll("%maxHealth%", String.valueOf(getMaxHealth(player)))
					.replaceAll("%expToLevel%",String.valueOf(player.getExpToLevel()))
					.replaceAll("%food%",String.valueOf(player.getFoodLevel()))
					.replaceAll("%flySpeed%",String.valueOf(player.getFlySpeed()))
					.replaceAll("%speed%",String.valueOf(player.getWalkSpeed())));
		}else{
			File dir = new File(Bukkit.getPluginManager().getPlugin("AgeOfFantasyBase").getDataFolder() + "/PlayerData"+"");
			if (!dir.exists())dir.mkdirs();
			File file = new File(dir,player.getName()+".yml"); 
			PlayerBarConfigs config = new PlayerBarConfigs(file);
			// This branch also fills %rpgLevel%, %gold% and %class% from the AgeOfFantasy player
			// file.
			return ChatColor.translateAlternateColorCodes('&',barMessage
					.replaceAll("%health%",String.valueOf(getHealth(player)))
					.replaceAll("%name%",player.getName())
					.replaceAll("%level%",String.valueOf(player.getLevel()))
					.replaceAll("%maxHealth%", String.valueOf(getMaxHealth(player)))
					.replaceAll("%expToLevel%",String.valueOf(player.getExpToLevel()))
					.replaceAll("%food%",String.valueOf(player.getFoodLevel()))
					.replaceAll("%flySpeed%",String.valueOf(player.getFlySpeed()))
					.replaceAll("%speed%",String.valueOf(player.getWalkSpeed()))
					.replaceAll("%rpgLevel%", config.getString("Level"))
					.replaceAll("%gold%",config.getString("Gold"))
					.replaceAll("%class%",config.getString("Class")));
		}

	}
	
	/**
	 * Runs updateBar once, 200 ms later, on the server main thread.
	 */
	protected static void updateBarDelayed(final Player player,final LivingEntity hitter,final Boolean killAble){
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// The Timer thread only schedules; runTask moves the redraw onto the server main
				// thread, where entity calls belong.
				Bukkit.getScheduler().runTask(plugin, () -> updateBar(player, hitter,killAble));
				this.cancel();
			}
		}, 200);
	}

	/**
	 * player is whose health is shown and viewer is who receives the display. When displayOnlyFor
	 * is set, every viewer sees that one player's health.
	 */
	public static void updateBar(Player player,LivingEntity hitter,Boolean killAble){
		
		Player viewer = player;

		// viewer still holds the original player, so the display goes to them while the health
		// shown comes from displayOnlyFor.
		if(displayOnlyFor != null)player = displayOnlyFor;

		if(hasHealth(player)){

			// Refires HealthUpdateEvent with the stored value, and does not start a second redraw.
			setHealthNoUpdate(player, getHealth(player),hitter,killAble);
			// The cast applies to the product before the integer division, so 15 × 100 / 20 gives
			// 75.
			int percent =  (int) (getHealth(player) * 100.0f) / getMaxHealth(player);

			if(barType.equals("bar")){
				PlayerBarDragon.setMessage(viewer, getMessage(player), false);
				PlayerBarDragon.setHealth(viewer, percent);
			}
			if(barType.equals("normal")){
				// Scales the vanilla hearts: 75 percent of a vanilla max of 20 gives 15. A result
				// of 0 is raised to 1, so the display alone never kills.
				int barHealth = percent * (int) ((Damageable) viewer).getMaxHealth() / 100;
				if(barHealth <= 0){
					viewer.setHealth(1);
				}else{
					viewer.setHealth(barHealth);
				}                	
			}
			if(barType.equals("text")){
				viewer.sendMessage(getMessage(player));
			}
			// Bar and text modes keep vanilla health full, so only the plugin's value decides
			// death.
			if(!barType.equals("normal")){
				viewer.setHealth(((Damageable) viewer).getMaxHealth());
			}
			// Skipped only for calls with no hitter and killable false, which is what the timer,
			// setMainDisplay and the other-player redraws pass.
			if(!(hitter == null && killAble == false)){

				if(getHealth(player) <= 0){


					// With no hitter, killable true still kills, but no message is sent.
					if(hitter != null){

							if((hitter instanceof Player)){
								if(!player.equals(hitter)){
									viewer.sendMessage(ChatColor.RED + "You have been killed by " + ((Player) hitter).getName() + "!");
									((Player) hitter).sendMessage(ChatColor.RED + "You have killed " + viewer.getName()+ "!");
								}else{
									viewer.sendMessage(ChatColor.RED + "You have killed you're self!");
								}
							}else{
								if(hitter.getCustomName() != null){
									viewer.sendMessage(ChatColor.RED + "You have been killed by a " + hitter.getCustomName() + "!");
								}else{
									viewer.sendMessage(ChatColor.RED + "You have been killed by a " + hitter.getType().getName().toLowerCase() + "!");
								}
							}
						}

						// Kills the player whose health is shown, which is displayOnlyFor when
						// that is set, even in bar or text mode.
						player.setHealth(0);
					}

					// Every other online player is then redrawn with the variant that does not
					// call back here, as a plain redraw that neither messages nor kills again.
					if(displayOnlyFor != null){
						for(Player p : Bukkit.getOnlinePlayers()){
							if(!p.equals(viewer))updateBarNoUpdate(p, null, false);
						}
					}
			}
		}else{
			// A player without metadata is seeded with max and not drawn on this call.
			player.setMetadata("playerBarHealth", metadata(getMaxHealth(player)));
		}

	}

	/**
	 * Repeats the draw and kill steps of updateBar exactly, but leaves out the loop over other
	 * online players.
	 */
	protected static void updateBarNoUpdate(Player player,LivingEntity hitter,Boolean killAble){

		Player viewer = player;

		if(displayOnlyFor != null)player = displayOnlyFor;

		if(hasHealth(player)){

			setHealthNoUpdate(player, getHealth(player),hitter,killAble);
			int percent =  (int) (getHealth(player) * 100.0f) / getMaxHealth(player);

			if(barType.equals("bar")){
				PlayerBarDragon.setMessage(viewer, getMessage(player), false);
				PlayerBarDragon.setHealth(viewer, percent);
			}
			if(barType.equals("normal")){
				int barHealth = percent * (int) ((Damageable) viewer).getMaxHealth() / 100;
				if(barHealth <= 0){
					viewer.setHealth(1);
				}else{
					viewer.setHealth(barHealth);
				}            	

			}
			if(barType.equals("text")){
				viewer.sendMessage(getMessage(player));
			}
			if(!barType.equals("normal")){
				viewer.setHealth(((Damageable) viewer).getMaxHealth());
			}
			if(!(hitter == null && killAble == false)){

				if(getHealth(player) <= 0){


					if(hitter != null){

							if((hitter instanceof Player)){
								if(!player.equals(hitter)){
									viewer.sendMessage(ChatColor.RED + "You have been killed by " + ((Player) hitter).getName() + "!");
									((Player) hitter).sendMessage(ChatColor.RED + "You have killed " + viewer.getName()+ "!");
								}else{
									viewer.sendMessage(ChatColor.RED + "You have killed you're self!");
								}
							}else{
								if(hitter.getCustomName() != null){
									viewer.sendMessage(ChatColor.RED + "You have been killed by a " + hitter.getCustomName() + "!");
								}else{
									viewer.sendMessage(ChatColor.RED + "You have been killed by a " + hitter.getType().getName().toLowerCase() + "!");
								}
							}
						}

						player.setHealth(0);
					}

			}
		}else{
			player.setMetadata("playerBarHealth", metadata(getMaxHealth(player)));
		}

	}

	/**
	 * Passing null goes back to each player seeing their own health. Each redraw uses null and
	 * false, so no deaths are handled here.
	 */
	public static void setMainDisplay(Player player){
		displayOnlyFor = player;
		
		for(Player online : Bukkit.getOnlinePlayers()){
			updateBar(online, null,false);
		}
		
	}

	/**
	 * The value is owned by plugin, so this needs onEnable to have run.
	 */
	protected static FixedMetadataValue metadata(Integer value){
		return new FixedMetadataValue(plugin,value);
	}

}
