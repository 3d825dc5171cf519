/*
 * Reads the regeneration amount and the hunger flag from config.yml on every pass. It then raises
 * each tracked player who is below their stored max by that amount. When the hunger flag is on,
 * the player also needs a food level of 18 or more. Players with no health entry are skipped.
 */
package com.Velnotix.PlayerBar;

import java.io.File;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Periodic regeneration that adds the configured amount to each tracked player below max health.
 * The Timer thread hands each pass to the server main thread.
 */
class healthUpdater extends TimerTask {
	
	@Override
	   public void run() {
		 // Off the main thread, the task submits itself to the scheduler and returns, and the
		 // resubmitted call does the work.
		 if(!Bukkit.isPrimaryThread()){
			 Bukkit.getScheduler().runTask(Bukkit.getPluginManager().getPlugin("PlayerBar"), this);
			 return;
		 }
		 
		//Configs
		 File ConfigFolder = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder().toString());
		 if(ConfigFolder.exists() == false)
			ConfigFolder.mkdirs();
		 File Config = new File(ConfigFolder, "config.yml");
		         
		 PlayerBarConfigs config = new PlayerBarConfigs(Config);
		 
		 int healthUpdate = config.getInteger("Health Increased After Time");
		 
		 boolean hunger = config.getBoolean("Increase If Player Has Hunger");
		 
		 for(Player P: Bukkit.getOnlinePlayers()){
			 if(PlayerBar.hasHealth(P))
				 if(PlayerBar.getHealth(P) < PlayerBar.getMaxHealth(P))
					  if(hunger){
						  if(P.getFoodLevel() >= 18){
					         PlayerBar.setHealth(P, PlayerBar.getHealth(P) + healthUpdate, null, false);
						     PlayerBar.updateBar(P, null, false);
						  }
					  }else{
						  PlayerBar.setHealth(P, PlayerBar.getHealth(P) + healthUpdate, null, false);
						  PlayerBar.updateBar(P, null, false);
					  }
		 }
		 
	       
	   }
}
