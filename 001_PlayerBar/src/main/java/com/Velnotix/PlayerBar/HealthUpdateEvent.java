package com.Velnotix.PlayerBar;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by PlayerBar.setHealth and setHealthNoUpdate only after the "playerBarHealth" metadata is
 * written, so listeners see the new value. It does not implement Cancellable, so listeners cannot
 * stop the update.
 */
public class HealthUpdateEvent extends Event{
	
    private Player eventPlayer;
    private int playerHealth;
    private int healthPercentage;
    private int playerMaxHealth;
    private LivingEntity playerAttacker;
    private boolean playerKillable;
    /**
     * Bukkit finds listeners through the static getHandlerList, so both accessors must return this
     * same shared instance.
     */
    private static final HandlerList handlers = new HandlerList();
 
    public HealthUpdateEvent(Player player, int health,int percentage,int maxHealth,LivingEntity attacker,boolean killable) {
        this.eventPlayer = player;
        this.playerHealth = health;
        this.healthPercentage = percentage;
        this.playerMaxHealth = maxHealth;
        this.playerAttacker = attacker;
        this.playerKillable = killable;
        
    }
 
    /*
     * This event returns player    
     */
    public Player getPlayer() {
        return this.eventPlayer;
    }
    /*
     * This event returns health    
     */
    public int getHealth() {
        return this.playerHealth;
    }
    /*
     * This event returns health percentage    
     */
    public int getPercentage() {
        return this.healthPercentage;
    }
    /*
     * This event returns the player max health    
     */
    public int getMaxHealth() {
        return this.playerMaxHealth;
    }
    /*
     * This event returns the attacker    
     */
    public LivingEntity getAttacker() {
        // Null for regeneration ticks and plain display refreshes.
        return this.playerAttacker;
    }
	/*
	 * Returns true if this update may kill the player.
	 */
	public boolean isKillable() {
		return this.playerKillable;
	}
	 
    public HandlerList getHandlers() {
        return handlers;
    }
 
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
