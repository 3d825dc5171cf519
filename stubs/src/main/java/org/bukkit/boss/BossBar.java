/*
 * Stand-in for a Bukkit boss bar: it prints its title and fill to each player it is shown to
 * whenever either changes, as "[Steve bar] title 85%".
 */
package org.bukkit.boss;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public class BossBar {

	private final Server server;
	private final List<Player> players = new CopyOnWriteArrayList<Player>();
	private String title;
	private double progress = 1.0;

	public BossBar(Server server, String title) {
		this.server = server;
		this.title = title;
	}

	public void setTitle(String title) {
		if (!Objects.equals(title, this.title)) {
			this.title = title;
			show();
		}
	}

	public void setProgress(double progress) {
		if (progress < 0.0 || progress > 1.0) {
			throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
		}
		if (progress != this.progress) {
			this.progress = progress;
			show();
		}
	}

	public void addPlayer(Player player) {
		players.add(player);
	}

	private void show() {
		for (Player player : players) {
			server.print("[" + player.getName() + " bar] " + title + " " + Math.round(progress * 100) + "%");
		}
	}
}
