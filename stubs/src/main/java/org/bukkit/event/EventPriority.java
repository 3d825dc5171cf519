/*
 * Stand-in for Bukkit's handler priorities; the stand-in server runs handlers in the order they
 * were registered.
 */
package org.bukkit.event;

public enum EventPriority {
	NORMAL
}
