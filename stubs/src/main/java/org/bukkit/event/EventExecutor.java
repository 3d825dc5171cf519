/*
 * Stand-in for Bukkit's EventExecutor: what runs a listener's handler for an event.
 */
package org.bukkit.event;

public interface EventExecutor {

	void execute(Listener listener, Event event) throws Exception;
}
