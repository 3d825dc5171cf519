package com.Velnotix.PlayerBar;

import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Timed by the Timer thread every "Update Time" ms, which hands each pass to the server main
 * thread. It adds healthChangedOnTime to each living player below max, and needs food level 18 or
 * more when the hunger option is on. setHealth clamps any overshoot.
 */
public class PlayerBarTimer extends TimerTask {
	
@Override
public void run() {
	if(!Bukkit.isPrimaryThread()){
		Bukkit.getScheduler().runTask(Bukkit.getPluginManager().getPlugin("PlayerBar"), this);
		return;
	}
	
	for(Player player : Bukkit.getOnlinePlayers()){
		if(PlayerBar.hasHealth(player)){
			if(PlayerBar.getHealth(player) < PlayerBar.getMaxHealth(player)){
				if(PlayerBar.increaseIfPlayerHasHunger){
					if(player.getFoodLevel() >= 18){
						if(!player.isDead())PlayerBar.setHealth(player,PlayerBar.getHealth(player) +  PlayerBar.healthChangedOnTime,null,false);
					}
				}else{
					if(!player.isDead())PlayerBar.setHealth(player,PlayerBar.getHealth(player) +  PlayerBar.healthChangedOnTime,null,false);
				}
			}
		}
		
	}
	
}
}
