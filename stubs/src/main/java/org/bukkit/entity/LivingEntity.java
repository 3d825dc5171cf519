/*
 * Stand-in for a Bukkit living entity: a mob, with its custom name if it has one, or a player.
 */
package org.bukkit.entity;

public class LivingEntity extends Damageable {

	private final String customName;
	private volatile int noDamageTicks;

	public LivingEntity(EntityType type, String customName) {
		super(type);
		this.customName = customName;
	}

	public String getCustomName() {
		return customName;
	}

	public int getNoDamageTicks() {
		return noDamageTicks;
	}

	public void setNoDamageTicks(int ticks) {
		noDamageTicks = ticks;
	}

	public int getMaximumNoDamageTicks() {
		return 20;
	}
}
