/*
 * Redirects vanilla damage, regeneration, death, respawn and join events for players into
 * PlayerBar's custom health. The vanilla damage is zeroed and the same amount, truncated to an
 * int, is subtracted through PlayerBar.setHealth. The ENTITY_ATTACK cause is handled in
 * onEntityDamageEntity, other causes in onEntityDamage. Food regeneration is blocked, and potion
 * regeneration is added to custom health instead.
 */
package com.Velnotix.PlayerBar;

import org.bukkit.entity.Arrow;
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
    
    /**
     * The amount of the hit being handled, taken from each event and cleared once it is applied
     * to a player.
     */
    public int damage = 0;
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        // A rejoining player keeps the stored value, because the map is kept for as long as the
        // plugin stays loaded.
        if (!PlayerBar.hasHealth(e.getPlayer())) {
            PlayerBar.setHealth(e.getPlayer(), PlayerBar.getMaxHealth(e.getPlayer()), null, false);
        }
        PlayerBar.updateBar(e.getPlayer(), null, false);
    }
    
    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player) {
            if (!String.valueOf(e.getCause()).equals("ENTITY_ATTACK")) {
                if (!PlayerBar.AgeOfFantasy) {
                    // Hits during the first half of the invulnerability window are cancelled. With
                    // a maximum of 20 ticks, 15 remaining ticks is cancelled and 10 is processed.
                    if (!(((LivingEntity) e.getEntity()).getNoDamageTicks() > ((LivingEntity) e.getEntity()).getMaximumNoDamageTicks() / 2.0F)) {
                        // The amount is truncated, so 3.5 damage removes 3.
                        double damage = (int)e.getDamage();
                        e.setDamage(0);
                        PlayerBar.setHealth((Player) e.getEntity(), (int) (PlayerBar.getHealth((Player) e.getEntity()) - damage), null, true);
                    }else {
                        e.setCancelled(true);
                    }
                }else {
                    // In AgeOfFantasy mode vanilla damage is zeroed without touching custom
                    // health.
                    if (e.getEntity() instanceof Player){
                        e.setDamage(0);
                    }
                }
            }
        }
    }
    
    @EventHandler
    public void onEntityDamageEntity(EntityDamageByEntityEvent e) {
        if (!(e.getEntity() instanceof LivingEntity)) {
            return;
        }
        if (!(((LivingEntity) e.getEntity()).getNoDamageTicks() > ((LivingEntity) e.getEntity()).getMaximumNoDamageTicks() / 2.0F)) {
            damage = (int) e.getDamage();
        }else {
            return;
        }
        if (!(((LivingEntity) e.getEntity()).getNoDamageTicks() > ((LivingEntity) e.getEntity()).getMaximumNoDamageTicks() / 2.0F)) {
            // Melee from a living entity passes the damager on, so updateBar can name the killer.
            if (((e.getEntity() instanceof Player)) && (((e.getDamager() instanceof LivingEntity)))) {
                PlayerBar.setHealth((Player) e.getEntity(), PlayerBar.getHealth((Player) e.getEntity()) - damage, (LivingEntity) e.getDamager(), true);
                e.setDamage(0);
                damage = 0;
            }
            // Only arrows shot by players are converted here. The damager is passed as null, so no
            // kill message is sent, but attack still triggers the death check.
            if (((e.getDamager() instanceof Arrow)) && e.getEntity() instanceof Player) {
                Arrow a = (Arrow) e.getDamager();
                 if (a.getShooter() instanceof Player) {
                    PlayerBar.setHealth((Player) e.getEntity(), PlayerBar.getHealth((Player) e.getEntity()) - damage, null, true);
                    e.setDamage(0);
                    damage = 0;
                }
            }
        }else{
            e.setCancelled(true);
        }
    }
    
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {
        // Suppresses the vanilla broadcast, since updateBar sends its own kill messages.
        e.setDeathMessage(null);
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent e) {
        PlayerBar.setHealth(e.getPlayer(), PlayerBar.getMaxHealth(e.getPlayer()), null, false);
    }
    
    @EventHandler
    public void onPlayerRegainHealth(EntityRegainHealthEvent e) {
        if (e.getEntity() instanceof Player) {
            // Food regeneration is blocked. MAGIC and MAGIC_REGEN amounts are added to custom
            // health, and setHealth caps the result at the maximum. Other reasons are left to
            // vanilla.
            if (String.valueOf(e.getRegainReason()).equals("SATIATED")) {
                e.setCancelled(true);
            }else if (String.valueOf(e.getRegainReason()).equals("MAGIC") || String.valueOf(e.getRegainReason()).equals("MAGIC_REGEN")) {
                PlayerBar.setHealth((Player) e.getEntity(), PlayerBar.getHealth((Player) e.getEntity()) + (int)e.getAmount(), null, false);
                e.setCancelled(true);
            }
        }
    }
}
