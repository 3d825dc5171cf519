/*
 * Stand-in for Bukkit's metadata value: one plug-in's value under a key.
 */
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {

	int asInt();

	Plugin getOwningPlugin();
}
