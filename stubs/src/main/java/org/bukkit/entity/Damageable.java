/*
 * Stand-in for a Bukkit entity with vanilla health: 20 of a maximum of 20.
 */
package org.bukkit.entity;

public class Damageable extends Entity {

	private volatile double health = 20;

	public Damageable(EntityType type) {
		super(type);
	}

	public double getHealth() {
		return health;
	}

	/** As Bukkit's, a value outside 0 to the maximum is refused. */
	public void setHealth(double health) {
		if (health < 0 || health > getMaxHealth()) {
			throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + ", but was " + health);
		}
		this.health = health;
	}

	public double getMaxHealth() {
		return 20;
	}
}
