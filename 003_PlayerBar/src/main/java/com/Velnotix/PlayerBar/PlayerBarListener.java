/*
 * Routes Bukkit events into PlayerBar's tracked health. Damage to players is subtracted from
 * tracked health and the vanilla damage set to zero, so only updateBar's kill ends a life. Join
 * seeds missing entries, respawn resets to max, and vanilla death messages are cleared.
 */
package com.Velnotix.PlayerBar;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class PlayerBarListener implements Listener 
{
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e)
	{
		// Only a first join since the plugin was enabled seeds max health; later joins keep the
		// stored value.
		if(!PlayerBar.hasHealth(e.getPlayer()))
		{
			System.out.println(PlayerBar.getMaxHealth(e.getPlayer()));
			PlayerBar.setHealth(e.getPlayer(), PlayerBar.getMaxHealth(e.getPlayer()), null, false);
		}
		PlayerBar.updateBar(e.getPlayer(),null,false);
	}
	
	@EventHandler
	public void onEntityDamage(EntityDamageEvent e)
	{
		if(e.getEntity() instanceof Player)
		{
			// entity attacks are handled by onEntityDamageEntity
			if(e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK)
			{
				double damage = e.getDamage();
				e.setDamage(0);
				
				// Ignores the hit while more than half the no-damage ticks remain. With a maximum
				// of 20, a hit at 11 remaining is ignored and one at 10 counts. Vanilla damage is
				// already zeroed above.
				if(((LivingEntity)e.getEntity()).getNoDamageTicks() > ((LivingEntity)e.getEntity()).getMaximumNoDamageTicks()/2.0f)
					return;
				
				// Subtraction runs in doubles and is then truncated: 20 minus 2.5 stores 17.
				PlayerBar.setHealth((Player)e.getEntity(),(int)(PlayerBar.getHealth((Player)e.getEntity()) - damage), null, true);
			}
		}
	}
	
	@EventHandler
	public void onEntityDamageEntity(EntityDamageByEntityEvent e)
	{
		// The invulnerability check applies to any living target, before the Player test.
		if(!(e.getEntity() instanceof LivingEntity) || ((LivingEntity)e.getEntity()).getNoDamageTicks() > ((LivingEntity)e.getEntity()).getMaximumNoDamageTicks()/2.0f)
			return;
		
		if(e.getEntity() instanceof Player)
		{
			if(e.getDamager() instanceof LivingEntity)
			{
				// Here damage is truncated before subtracting: 20 minus 2.5 stores 18. A damager
				// that is not a LivingEntity leaves this event's damage untouched.
				PlayerBar.setHealth((Player)e.getEntity(),PlayerBar.getHealth((Player)e.getEntity()) - (int)e.getDamage(), (LivingEntity)e.getDamager(), true);
				e.setDamage(0);
			}
		}
	}
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e)
	{
		e.setDeathMessage(null);
	}
	
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent e)
	{
		// Respawn restores tracked health to max and redraws the bar.
		PlayerBar.setHealth(e.getPlayer(),PlayerBar.getMaxHealth(e.getPlayer()),null,false);
	}
}
