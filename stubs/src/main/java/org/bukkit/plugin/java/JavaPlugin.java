/*
 * Stand-in for Bukkit's JavaPlugin, which the parts' main classes extend. Made plainly, it is the
 * empty plug-in that the stand-in server registers for each name on its command line.
 */
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin implements Plugin {

	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;

	/** Called by the server once it has made the plug-in, before it is enabled. */
	public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
	}

	public Server getServer() {
		return server;
	}

	@Override
	public File getDataFolder() {
		return dataFolder;
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}
}
