/*
 * Routes server events into PlayerBar's custom health. Vanilla damage to players is set to zero
 * and subtracted from the custom value instead, with melee hits handled separately so that each
 * one counts once. Joining sets up missing entries, respawning restores max health, natural
 * regeneration is blocked, and the vanilla death message is removed.
 */
package com.Velnotix.PlayerBar;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class PlayerBarListener implements Listener {
    
    @EventHandler
    public void onPlayerJoin (PlayerJoinEvent event) {
    	if (!PlayerBar.hasHealth(event.getPlayer())) {
    		System.out.println(PlayerBar.getMaxHealth(event.getPlayer()));
    		PlayerBar.setHealth(event.getPlayer(), PlayerBar.getMaxHealth(event.getPlayer()), null, false);
    	}
    	PlayerBar.updateBar(event.getPlayer(), null, false);
    }
    
    @EventHandler
    public void onEntityDamage (EntityDamageEvent event) {
    	if (!(event.getEntity() instanceof Player))
    		return;
    	// A damage-by-entity event also reaches this handler. Melee hits are left to
    	// onEntityDamageEntity so they are not subtracted twice.
    	if (String.valueOf(event.getCause()).equals("ENTITY_ATTACK"))
    		return;
    	// Hits during the first half of the invulnerability window are ignored. With a maximum of
    	// 20 ticks, any hit while more than 10 remain is skipped.
    	if (((LivingEntity)event.getEntity()).getNoDamageTicks() > ((LivingEntity)event.getEntity()).getMaximumNoDamageTicks() / 2f)
    		return;
    	double damage = (int)event.getDamage();
    	// Zeroing the vanilla damage leaves only the custom value to drop.
    	event.setDamage(0);
    	PlayerBar.setHealth((Player)event.getEntity(), (int)(PlayerBar.getHealth((Player)event.getEntity()) - damage), null, true);
    }
    @EventHandler
    public void onEntityDamageEntity (EntityDamageByEntityEvent event) {
    	if (!(event.getEntity() instanceof Player))
    		return;
    	if (((LivingEntity)event.getEntity()).getNoDamageTicks() > ((LivingEntity)event.getEntity()).getMaximumNoDamageTicks() / 2f)
    		return;
    	// Non-living damagers such as projectiles are skipped.
    	if (!(event.getDamager() instanceof LivingEntity))
    		return;
    	int damage = (int)event.getDamage();
    	System.out.println("Damage + " + damage);
    	// The attacker is passed along so updateBar can name it in the death messages.
    	PlayerBar.setHealth((Player)event.getEntity(), PlayerBar.getHealth((Player)event.getEntity()) - damage, (LivingEntity)event.getDamager(), true);
    	event.setDamage(0);
    }
    
    @EventHandler
    public void onPlayerDeath (PlayerDeathEvent event) {
    	// PlayerBar sends its own death messages, so the vanilla one is removed.
    	event.setDeathMessage(null);
    }
    
    @EventHandler
    public void onPlayerRespawn (PlayerRespawnEvent event) {
    	PlayerBar.setHealth(event.getPlayer(), PlayerBar.getMaxHealth(event.getPlayer()), null, false);
    }
    
    @EventHandler
    public void onPlayerRegainHealth (EntityRegainHealthEvent event) {
    	if (event.getEntity() instanceof Player) {
    		// Custom health changes only through setHealth, so vanilla regeneration is cancelled.
    		event.setCancelled(true);
    	}
    }
    
}
