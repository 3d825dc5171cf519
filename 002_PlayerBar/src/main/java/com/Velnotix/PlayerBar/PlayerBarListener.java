/*
 * Handles player events to keep the custom health counter in step. On join a new name is added to
 * the database with the default max, the in-memory health is seeded if absent, and the bar is
 * drawn. Damage events are zeroed for vanilla health and subtracted from the custom counter
 * instead, passing the attacker when it is a living entity so updateBar can report the kill.
 * Respawn resets the counter to the stored max, and vanilla death messages are cleared.
 */
package com.Velnotix.PlayerBar;

import java.io.File;
import java.util.List;

import me.confuser.barapi.BarAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class PlayerBarListener implements Listener {
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent E){
		
		File dataFolder = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() + "/PlayerData");
		if(dataFolder.exists() == false)
			dataFolder.mkdir();
		File Database = new File(dataFolder, "DataBase.yml");
		File ConfigFolder = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder().toString());
		if(ConfigFolder.exists() == false)
			ConfigFolder.mkdir();
		File Config = new File(ConfigFolder, "config.yml");
		
		PlayerBarConfigs pbc = new PlayerBarConfigs(Database);
		PlayerBarConfigs configs = new PlayerBarConfigs(Config);
		
		List<String> playerList = pbc.getStringList("Player List");
		List<Integer> healthList = pbc.getIntegerList("Health List");
		
		// The name and its default max are appended to both lists, so they share the same index.
		if(!playerList.contains(E.getPlayer().getName())){
			   playerList.add(E.getPlayer().getName());
			   healthList.add(configs.getInteger("Default Max Health"));
			   pbc.setStringList("Player List", playerList);
			   pbc.setIntegerList("Health List", healthList);
		}
		
		// The map is never cleared here, so a player who rejoins keeps the health they had before.
		// Only the first join after enable seeds from the stored max.
		if(!PlayerBar.hasHealth(E.getPlayer())){
			PlayerBar.setHealth(E.getPlayer(), healthList.get(playerList.indexOf(E.getPlayer().getName())), null, false);
		}
		
		
		BarAPI.setMessage(E.getPlayer(), PlayerBar.getMessage(E.getPlayer()));
		
		PlayerBar.updateBar(E.getPlayer(), null, false);
	}

	@EventHandler
	public void onEntityDamage(EntityDamageEvent E){
		if(E.getEntity() instanceof Player)
			if(!String.valueOf(E.getCause()).equals("ENTITY_ATTACK")){
				double Damage = E.getDamage();
				E.setDamage(0);
				// Hits are ignored while the remaining no-damage ticks exceed half the maximum,
				// for example more than 10 of 20. The int cast truncates the result, so 20 - 3.5
				// becomes 16.
				if(!(((LivingEntity)E.getEntity()).getNoDamageTicks() > (((LivingEntity)E.getEntity()).getMaximumNoDamageTicks() / 2.0F)))
					PlayerBar.setHealth((Player)E.getEntity(), (int)(PlayerBar.getHealth((Player)E.getEntity()) - Damage), null, true);
			}
	}
	
	@EventHandler
	public void onEntityDamageEntity(EntityDamageByEntityEvent E){
		if(E.getEntity() instanceof Player)
			if(!(((LivingEntity)E.getEntity()).getNoDamageTicks() > (((LivingEntity)E.getEntity()).getMaximumNoDamageTicks() / 2.0F)))
				if(E.getDamager() instanceof LivingEntity){
					// Damage is truncated before subtracting, so 2.9 takes off 2. Non-living
					// damagers such as projectiles are not counted by this handler.
					PlayerBar.setHealth((Player)E.getEntity(), PlayerBar.getHealth((Player)E.getEntity()) 
							- (int)E.getDamage(), (LivingEntity)E.getDamager(), true);
					// As above, vanilla damage is zeroed so that only the custom counter drops.
					E.setDamage(0);
				}
	}
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent E){
		// A null message removes the broadcast, since updateBar sends its own kill messages.
		E.setDeathMessage(null);
	}
	
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent E){
		// Restores the stored max. killAble is false, so this only redraws the bar.
		PlayerBar.setHealth(E.getPlayer(), PlayerBar.getMaxHealth(E.getPlayer()), null, false);
	}


}
