/*
 * Regenerates tracked health on a fixed period. Each pass re-reads config.yml for the amount and
 * the hunger rule, then raises each online player who has an entry and is below max. Changes go
 * through PlayerBar.setHealth, so each step fires HealthUpdateEvent and redraws the bar.
 */
package com.Velnotix.PlayerBar;

import java.io.File;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Timed by a java.util.Timer thread, which hands each pass to the server main thread; adds the
 * configured amount to every tracked player below max.
 */
class healthUpdater extends TimerTask
{	
	@Override
	public void run()
    {
		// From the Timer thread, the same task is queued on the main thread and this call returns;
		// the queued call passes this check.
		if(!Bukkit.isPrimaryThread())
		{
			Bukkit.getScheduler().runTask(Bukkit.getPluginManager().getPlugin("PlayerBar"), this);
			return;
		}
		File barfile;
		PlayerBarConfigs barConfig;
		
		barfile = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder() + "");
		
		if(!barfile.exists())
			barfile.mkdirs();
		
		barfile = new File(barfile,"config.yml");
		
		barConfig = new PlayerBarConfigs(barfile);
		
		int health = barConfig.getInteger("Health Increased After Time");
		boolean hunger = barConfig.getBoolean("Increase If Player Has Hunger");
		
		 for(Player p : Bukkit.getOnlinePlayers())
         {
			 	// Players without an entry are skipped, so getHealth is never unboxed on a missing
			 	// value.
			 	if(PlayerBar.hasHealth(p))
			 	{	
					if(PlayerBar.getHealth(p) < PlayerBar.getMaxHealth(p))
					{
						if(hunger)
						{
							// With the hunger rule on, a player heals only at food level 18 or
							// more out of 20.
							if(p.getFoodLevel() >= 18)
								PlayerBar.setHealth(p,PlayerBar.getHealth(p)+health, null, false);
						}
						else
						{
							PlayerBar.setHealth(p,PlayerBar.getHealth(p)+health, null, false);
						}
					}
			 	}
         }
     }
}
