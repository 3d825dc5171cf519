/*
 * Carries one health change out to other plugins as a custom Bukkit event. PlayerBar.setHealth
 * builds it with the tracked health, that health as a percentage of max, the max, the attacker and
 * the kill flag, then fires it through the plugin manager. The constructor sets the fields, and
 * the class offers only getters.
 */
package com.Velnotix.PlayerBar;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class HealthUpdateEvent extends Event 
{
	/**
	 * Bukkit finds listeners through the static getHandlerList, so every instance shares this one
	 * list with getHandlers.
	 */
	private static final HandlerList handlers = new HandlerList();
	
	private String message;
	private Player eventPlayer;
	private int playerHealth;
	private int healthPercentage;
	private int playerMaxHealth;
	private LivingEntity playerAttacker;
	private boolean playerKillable;
	
	public HealthUpdateEvent(Player player,int hp,int percentage,int maxhp,LivingEntity attacker,boolean killable) 
	{
		this.eventPlayer = player;
		this.playerHealth = hp;
		this.healthPercentage = percentage;
		this.playerMaxHealth = maxhp;
		this.playerAttacker = attacker;
		this.playerKillable = killable;
	}
	public String getMessage()
	{
		return message;
	}
	public Player getPlayer()
	{
		return eventPlayer;
	}
	public int getHealth()
	{
		return this.playerHealth;
	}
	public int getPercentage()
	{
		return this.healthPercentage;
	}
	public int getMaxHealth()
	{
		return this.playerMaxHealth;
	}
	public LivingEntity getAttacker() 
	{
		return this.playerAttacker;
	}
	public boolean isKillable() 
	{
		return this.playerKillable;
	}

	
	@Override
	public HandlerList getHandlers() 
	{
		return handlers;
	}
	public static HandlerList getHandlerList() 
	{
		return handlers;
	}
}
