package com.Velnotix.PlayerBar;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * Shows a player's health on that player's own boss bar: the message is the bar's title and the
 * percentage its fill. Each bar is made on first use, keyed by player name.
 */
public class PlayerBarDragon implements Listener {

	private static HashMap<String, BossBar> bars = new HashMap<String, BossBar>();

	public PlayerBarDragon(PlayerBar plugin) {
	}

	public static void setMessage(Player player, String message) {
		getBar(player).setTitle(message);
	}

	/**
	 * With fill true the bar is also filled back to 100%.
	 */
	public static void setMessage(Player player, String message, boolean fill) {
		setMessage(player, message);
		if (fill) {
			getBar(player).setProgress(1.0);
		}
	}

	/**
	 * The percent is held within 0 to 100, since it is below 0 at death and above 100 when over-healed.
	 */
	public static void setHealth(Player player, int percent) {
		getBar(player).setProgress(Math.max(0, Math.min(100, percent)) / 100.0);
	}

	private static synchronized BossBar getBar(Player player) {
		BossBar bar = bars.get(player.getName());
		if (bar == null) {
			bar = Bukkit.createBossBar("", BarColor.PINK, BarStyle.SOLID);
			bar.addPlayer(player);
			bars.put(player.getName(), bar);
		}
		return bar;
	}
}
