/*
 * Keeps each player's own health as integer metadata under "playerBarHealth", apart from vanilla
 * health, and shows it in the form set by "Health Type": a dragon-style bar ("bar"), scaled
 * vanilla hearts ("normal") or a chat line ("text"). onEnable registers the listeners, reads the
 * message template and bar type into static fields, detects AgeOfFantasyBase and Factions, gives
 * online players stored health and may start the regeneration timer. setHealth is the write path:
 * it clamps to the maximum, stores the value, fires HealthUpdateEvent and then calls updateBar,
 * which draws the bar and handles death. All state is static, and `plugin` must be set in onEnable
 * before metadata() runs.
 */
package com.Velnotix.PlayerBar;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

import metrics.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerBar extends JavaPlugin {
	/**
	 * Template whose %placeholders% getMessage fills in; set once in onEnable from "Message".
	 */
	private static String barMessage = "";
	public static boolean AgeOfFantasy = false;
	public static boolean Factions = false;
	/**
	 * Compared in updateBar against "bar", "normal" and "text"; any other value draws nothing but
	 * still pins vanilla health at max.
	 */
	private static String barType = "";
	/**
	 * Owner of every metadata value this class attaches; assigned first thing in onEnable.
	 */
	private static PlayerBar plugin;
	private static Timer timer = new Timer();

	public void onEnable() {
		plugin = this;
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
		}
		PluginManager manager = getServer().getPluginManager();
		manager.registerEvents(new PlayerBarListener(), this);
		manager.registerEvents(new PlayerBarDragon(this), this);
		Bukkit.getConsoleSender().sendMessage("§a[" + plugin.getDescription().getName() + "]" + plugin.getDescription().getName() + " version " + plugin.getDescription().getVersion() + " was been enabled!");
		// Appending "" turns the data folder File into its path string for the File constructor.
		File dir = new File(getDataFolder() + "");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "config.yml");
		PlayerBarConfigs config = new PlayerBarConfigs(file);
		config.loadConfigs();
		barMessage = config.getString("Message");
		barType = config.getString("Health Type");
		// Detected only here, so getMaxHealth and getMessage switch to the AgeOfFantasy per-player
		// files only if that plugin is loaded at enable time.
		if (manager.getPlugin("AgeOfFantasyBase") != null) {
			Bukkit.getConsoleSender().sendMessage("§a[PlayerBar]Detected AgeOfFantasy usage!");
			AgeOfFantasy = true;
		}
		if (manager.getPlugin("Factions") != null) {
			Bukkit.getConsoleSender().sendMessage("§a[PlayerBar]Detected Factions usage!");
			Factions = true;
		}
		// Players already online, as after a reload, get no join event: they start at max health.
		for (Player player : Bukkit.getOnlinePlayers()) {
			// The check keeps any value a player already holds from being reset.
			if (!hasHealth(player)) {
				player.setMetadata("playerBarHealth", metadata(getMaxHealth(player)));
			}
		}
		if (config.getBoolean("Increase Health After Time")) {
			PlayerBarTimer playerBarTimer = new PlayerBarTimer();
			// java.util.Timer periods are in milliseconds; the first run starts immediately, and
			// every run happens on the timer's own thread, which hands it to the main thread.
			timer.scheduleAtFixedRate(playerBarTimer, 0L, config.getInteger("Update Time"));
		}
	}

	public void onDisable() {
		timer.purge();
		timer.cancel();
	}

	public static int getHealth(Player player) {
		// Requires the metadata to exist: on an empty list get(0) throws, so callers test
		// hasHealth first or seed the value.
		return player.getMetadata("playerBarHealth").get(0).asInt();
	}

	/**
	 * Rereads a YAML file on each call. With AgeOfFantasy, max is Level × 100, doubled for Warrior
	 * and halved for Mage (Warrior level 5 → 1000, Mage level 3 → 150). Otherwise it is "Default
	 * Max Health" from config.yml.
	 */
	public static int getMaxHealth(Player player) {
		if (AgeOfFantasy) {
			File dir = new File(Bukkit.getPluginManager().getPlugin("AgeOfFantasyBase").getDataFolder() + "/PlayerData");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, player.getName() + ".yml");
			PlayerBarConfigs config = new PlayerBarConfigs(file);

			int maxHealthMultiplier = 1;
			int maxHealthDivider = 1;
			if (config.getString("Class").equals("Warrior")) {
				maxHealthMultiplier = 2;
			} else if (config.getString("Class").equals("Mage")) {
				maxHealthDivider = 2;
			} else if (config.getString("Class").equals("Mage")) {
				maxHealthDivider = 2;
			}
			// Multiplying before dividing keeps the halving exact, since Level × 100 is always
			// even.
			int maxHealth = config.getInteger("Level") * 100 * maxHealthMultiplier / maxHealthDivider;
			return maxHealth;
		}
		File dir = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() + "");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "config.yml");
		PlayerBarConfigs config = new PlayerBarConfigs(file);

		return config.getInteger("Default Max Health");
	}

	/**
	 * Values above the maximum retry once at the maximum (max 100, request 130 → setHealth(…, 100,
	 * …)). Creative players are reset to max with no event and no bar update.
	 */
	public static void setHealth(Player player, int health, LivingEntity hitter, Boolean killAble) {
		if (health <= getMaxHealth(player)) {
			if (!String.valueOf(player.getGameMode()).equals("CREATIVE")) {
				int percent = 0;
				player.setMetadata("playerBarHealth", metadata(health));
				if (hasHealth(player)) {
					// Float math, then truncation: 37 of 150 → 3700 / 150 = 24.67 → 24.
					percent = (int) (getHealth(player) * 100.0F / getMaxHealth(player));
				} else {
					percent = 100;
				}
				// Fired after the metadata is stored, so listeners calling getHealth see the new
				// value.
				HealthUpdateEvent event = new HealthUpdateEvent(player, health, percent, getMaxHealth(player), hitter, killAble);
				Bukkit.getServer().getPluginManager().callEvent(event);
				updateBar(player, hitter, killAble);
			} else {
				player.setMetadata("playerBarHealth", metadata(getMaxHealth(player)));
			}
		} else {
			setHealth(player, getMaxHealth(player), hitter, killAble);
		}
	}

	public static boolean hasHealth(Player player) {
		if (!player.getMetadata("playerBarHealth").isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Seeds missing health first so getHealth cannot fail below. Color codes written with & are
	 * translated after substitution, so they also take effect inside substituted values.
	 */
	public static String getMessage(Player player) {
		if (!hasHealth(player)) {
			player.setMetadata("playerBarHealth", metadata(getMaxHealth(player)));
		}
		if (!AgeOfFantasy) {
			return ChatColor.translateAlternateColorCodes('&', barMessage.replaceAll("%health%", String.valueOf(getHealth(player))).replaceAll("%name%", player.getName())
					.replaceAll("%level%", String.valueOf(player.getLevel())).replaceAll("%maxHealth%", String.valueOf(getMaxHealth(player))).replaceAll("%expToLevel%", String.valueOf(player.getExpToLevel()))
					.replaceAll("%food%", String.valueOf(player.getFoodLevel())).replaceAll("%flySpeed%", String.valueOf(player.getFlySpeed())).replaceAll("%speed%", String.valueOf(player.getWalkSpeed())));
		} else {
			File dir = new File(Bukkit.getPluginManager().getPlugin("AgeOfFantasyBase").getDataFolder() + "/PlayerData");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, player.getName() + ".yml");
			PlayerBarConfigs config = new PlayerBarConfigs(file);

			return ChatColor.translateAlternateColorCodes('&',
					barMessage.replaceAll("%health%", String.valueOf(getHealth(player))).replaceAll("%name%", player.getName()).replaceAll("%level%", String.valueOf(player.getLevel()))
							.replaceAll("%maxHealth%", String.valueOf(getMaxHealth(player))).replaceAll("%expToLevel%", String.valueOf(player.getExpToLevel())).replaceAll("%food%", String.valueOf(player.getFoodLevel()))
							.replaceAll("%flySpeed%", String.valueOf(player.getFlySpeed())).replaceAll("%speed%", String.valueOf(player.getWalkSpeed())).replaceAll("%rpgLevel%", config.getString("Level"))
							.replaceAll("%gold%", config.getString("Gold")).replaceAll("%class%", config.getString("Class")));
		}
	}

	public static void updateBar(Player player, LivingEntity hitter, Boolean killAble) {
		// The cast applies to the float product and then integer division follows: 45 of 60 → 4500
		// / 60 = 75.
		int percent = (int) (getHealth(player) * 100.0F) / getMaxHealth(player);
		if (barType.equals("bar")) {
			PlayerBarDragon.setMessage(player, getMessage(player));
			PlayerBarDragon.setHealth(player, percent);
		}
		if (barType.equals("normal")) {
			// Maps the percentage onto vanilla hearts (75% of 20 → 15). A result of 0 becomes 1 so
			// vanilla health alone never kills; death is handled further down.
			int barHealth = percent * (int) ((Damageable) player).getMaxHealth() / 100;
			if (barHealth <= 0) {
				player.setHealth(1.0D);
			} else {
				player.setHealth(barHealth);
			}
		}
		if (barType.equals("text")) {
			player.sendMessage(getMessage(player));
		}
		// For every type but "normal", vanilla health is held at its maximum, so vanilla damage
		// neither shows nor kills.
		if (!barType.equals("normal")) {
			player.setHealth(((Damageable) player).getMaxHealth());
		}
		// Regeneration calls (no hitter, not killable) stop here and never trigger death.
		if (hitter == null && !killAble) {
			return;
		}
		// With killAble true and no hitter, the player dies with no message. Setting vanilla
		// health to 0 is what makes the server kill the player.
		if (getHealth(player) <= 0) {
			if (hitter != null) {
				if ((hitter instanceof Player)) {
					if (!player.equals(hitter)) {
						player.sendMessage(ChatColor.RED + "You have been killed by " + ((Player) hitter).getName() + "!");
						((Player) hitter).sendMessage(ChatColor.RED + "You have killed " + player.getName() + "!");
					} else {
						player.sendMessage(ChatColor.RED + "You have killed you're self!");
					}
				} else if (hitter.getCustomName() != null) {
					player.sendMessage(ChatColor.RED + "You have been killed by a " + hitter.getCustomName() + "!");
				} else {
					player.sendMessage(ChatColor.RED + "You have been killed by a " + hitter.getType().getName().toLowerCase() + "!");
				}
			}
			player.setHealth(0.0D);
		}
	}

	/**
	 * Ties the value to this plugin as its metadata owner.
	 */
	private static FixedMetadataValue metadata(Integer value) {
		return new FixedMetadataValue(plugin, value);
	}
}
