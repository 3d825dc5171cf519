/*
 * Stand-in for Bukkit's fixed metadata value.
 */
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {

	private final Plugin owningPlugin;
	private final Object value;

	public FixedMetadataValue(Plugin owningPlugin, Object value) {
		this.owningPlugin = owningPlugin;
		this.value = value;
	}

	/** A number's int value, else 0. */
	@Override
	public int asInt() {
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	@Override
	public Plugin getOwningPlugin() {
		return owningPlugin;
	}
}
