/*
 * Regenerates health on a schedule: each pass reads config.yml and adds "Health Increased After
 * Time" to every online, living player whose stored health is below max, optionally only when food
 * is 18 or more. Calls go through PlayerBar.setHealth with no hitter and killAble false, so
 * overshoot is clamped (95 + 10 with max 100 → 100) and no death is handled.
 */
package com.Velnotix.PlayerBar;

import java.io.File;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerBarTimer extends TimerTask {
	@Override
	public void run() {
		// The Timer thread only hands each pass to the server main thread.
		if (!Bukkit.isPrimaryThread()) {
			// The Timer thread only queues this same task for the next server tick; that run
			// passes the check and does the work.
			Bukkit.getScheduler().runTask(Bukkit.getPluginManager().getPlugin("PlayerBar"), this);
			return;
		}
		File dir = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() + "");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "config.yml");
		PlayerBarConfigs config = new PlayerBarConfigs(file);

		int health = config.getInteger("Health Increased After Time");
		boolean hunger = config.getBoolean("Increase If Player Has Hunger");
		for (Player player : Bukkit.getOnlinePlayers()) {
			if (PlayerBar.hasHealth(player))
				if (PlayerBar.getHealth(player) < PlayerBar.getMaxHealth(player))
					if (hunger) {
						if ((player.getFoodLevel() >= 18) && (!player.isDead()))
							PlayerBar.setHealth(player, PlayerBar.getHealth(player) + health, null, false);
					} else if (!player.isDead()) {
						PlayerBar.setHealth(player, PlayerBar.getHealth(player) + health, null, false);
					}
		}
	}
}
