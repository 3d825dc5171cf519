/*
 * Stand-in for a Bukkit player. Chat sent to it is printed as "[Steve] text" and a change of its
 * vanilla health as "[Steve health] 15.0". Health 0 kills it: a PlayerDeathEvent goes out, and its
 * death message is shown to all as "[all] Steve died" unless a handler set it to null. It stays
 * dead until it respawns. Its metadata lives as long as the server, so it outlives quit and rejoin.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.metadata.MetadataValue;

public class Player extends LivingEntity {

	private final Server server;
	private final String name;
	private final Map<String, List<MetadataValue>> metadata = new HashMap<String, List<MetadataValue>>();
	private volatile GameMode gameMode = GameMode.SURVIVAL;
	private volatile int foodLevel = 20;
	private volatile int level;
	private volatile boolean dead;

	public Player(Server server, String name) {
		super(EntityType.PLAYER, null);
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	public synchronized List<MetadataValue> getMetadata(String key) {
		return new ArrayList<MetadataValue>(metadata.getOrDefault(key, new ArrayList<MetadataValue>()));
	}

	/** Replaces the value that the same plug-in set under this key. */
	public synchronized void setMetadata(String key, MetadataValue value) {
		List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<MetadataValue>());
		values.removeIf(old -> old.getOwningPlugin() == value.getOwningPlugin());
		values.add(value);
	}

	@Override
	public void setHealth(double health) {
		double before = getHealth();
		super.setHealth(health);
		if (health != before) {
			server.print("[" + name + " health] " + health);
		}
		if (health == 0 && !dead) {
			dead = true;
			PlayerDeathEvent event = new PlayerDeathEvent(name + " died");
			server.getPluginManager().callEvent(event);
			if (event.getDeathMessage() != null) {
				server.print("[all] " + event.getDeathMessage());
			}
		}
	}

	public boolean isDead() {
		return dead;
	}

	/** Back to life with full vanilla health. */
	public void respawn() {
		dead = false;
		setHealth(getMaxHealth());
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** Experience needed for the next level, by the game's rule for the current level. */
	public int getExpToLevel() {
		return level <= 15 ? 2 * level + 7 : level <= 30 ? 5 * level - 38 : 9 * level - 158;
	}

	public float getWalkSpeed() {
		return 0.2f;
	}

	public float getFlySpeed() {
		return 0.1f;
	}
}
