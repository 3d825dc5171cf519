/*
 * Stand-in for a Bukkit plug-in.
 */
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {

	File getDataFolder();

	PluginDescriptionFile getDescription();

	void onEnable();

	void onDisable();
}
