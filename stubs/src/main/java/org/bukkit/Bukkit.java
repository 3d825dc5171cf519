/*
 * Stand-in for Bukkit's static access to the server: it hands on to the stand-in Server that was
 * made last.
 */
package org.bukkit;

import java.util.Collection;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	private static volatile Server server;

	private Bukkit() {
	}

	/**
	 * Replaces any server set before; Bukkit's own setServer throws UnsupportedOperationException
	 * once a server is set.
	 */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static boolean isPrimaryThread() {
		return server.isPrimaryThread();
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static ConsoleCommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
		return server.createBossBar(title, color, style);
	}
}
