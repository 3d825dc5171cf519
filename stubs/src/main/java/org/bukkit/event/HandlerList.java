/*
 * Stand-in for Bukkit's list of an event's handlers; the stand-in server keeps its handlers itself.
 */
package org.bukkit.event;

public class HandlerList {
}
