/*
 * Stand-in for Bukkit's entity types; getName gives the type's name, as "Zombie".
 */
package org.bukkit.entity;

public enum EntityType {
	PLAYER, ARROW, ZOMBIE, SKELETON, SPIDER, CREEPER;

	public String getName() {
		return name().charAt(0) + name().substring(1).toLowerCase();
	}
}
