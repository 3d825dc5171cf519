/*
 * Stand-in for the BarAPI plug-in's calls: each player's message and fill, as a percentage from 0
 * to 100, go on that player's own boss bar of the stand-in server. A fill outside 0 to 100 is held
 * within it.
 */
package me.confuser.barapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class BarAPI {

	private static final Map<Player, BossBar> bars = new ConcurrentHashMap<Player, BossBar>();

	public static void setMessage(Player player, String message) {
		bar(player).setTitle(message);
	}

	public static void setHealth(Player player, float percent) {
		bar(player).setProgress(Math.max(0, Math.min(100, percent)) / 100.0);
	}

	private static BossBar bar(Player player) {
		return bars.computeIfAbsent(player, key -> {
			BossBar bar = Bukkit.createBossBar("", BarColor.PINK, BarStyle.SOLID);
			bar.addPlayer(key);
			return bar;
		});
	}
}
