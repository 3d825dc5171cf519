/*
 * Stand-in for a Bukkit event. The stand-in server finds an event's handlers by its type, so it
 * keeps no handler lists; getHandlers is here for the events that override it.
 */
package org.bukkit.event;

public abstract class Event {

	public HandlerList getHandlers() {
		return new HandlerList();
	}
}
