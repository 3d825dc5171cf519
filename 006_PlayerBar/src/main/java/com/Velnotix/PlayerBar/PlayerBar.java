/*
 * Keeps a custom health value for each player, stored by player name in a static map apart from
 * vanilla health, and shows it in one of three ways chosen by the config's "Health Type": a bar
 * through PlayerBarDragon, a chat message, or scaled vanilla hearts. onEnable loads the message
 * template and the bar type, registers both listeners, gives every online player full health and
 * can schedule a repeating timer task. setHealth caps and stores a value, fires a
 * HealthUpdateEvent, then calls updateBar, which draws the value and kills the player once it
 * reaches zero during an attack. Max health comes from the "Default Max Health" config entry, or
 * from level and class in the AgeOfFantasyBase player file when that plugin is loaded. All state
 * is static, so every method relies on onEnable having run first.
 */
package com.Velnotix.PlayerBar;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

import metrics.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerBar extends JavaPlugin {
    
    /**
     * Custom health by player name. A name is absent until join, enable or the first getMessage
     * call, and the entry stays after the player leaves.
     */
    private static HashMap<String, Integer> playerHealth = new HashMap<String, Integer>();
    /**
     * Template with %placeholders%, read from "Message" in onEnable.
     */
    private static String message = "";
    private static PlayerBar plugin;
    private static Timer timer = new Timer();
    /**
     * Set in onEnable when AgeOfFantasyBase is loaded. It switches the source of max health and
     * adds the extra message placeholders.
     */
    public static boolean AgeOfFantasy = false;
    /**
     * "bar", "normal" or "text" choose the display in updateBar. Any other value draws nothing and
     * only keeps vanilla hearts full.
     */
    private static String barType = "";

    
    public void onEnable() {
        plugin = this;
        
        try {
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            // Failed to submit the stats :-(
        }
        
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new PlayerBarListener(), this);
        pm.registerEvents(new PlayerBarDragon(this), this);
        Bukkit.getConsoleSender().sendMessage("§a[" + plugin.getDescription().getName() + "]" + plugin.getDescription().getName() + " version " + plugin.getDescription().getVersion() + " was been enabled!");
        File dir = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder()+"");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "config.yml");
        PlayerBarConfigs config = new PlayerBarConfigs(file);
        config.loadConfigs();
        PlayerBar.message = config.getString("Message");
        PlayerBar.barType = config.getString("Health Type");
        
        // This must come before the loop below, because getMaxHealth reads the flag.
        if (pm.getPlugin("AgeOfFantasyBase")!= null){
            Bukkit.getConsoleSender().sendMessage("§a[PlayerBar]Detected AgeOfFantasy usage!");
            AgeOfFantasy = true;
        }
        
        // Players already online, for example after a reload, are reset to full custom health.
        for (Player player : Bukkit.getOnlinePlayers()) {
            playerHealth.put(player.getName(), PlayerBar.getMaxHealth(player));
            // In normal mode vanilla hearts are filled first, so that updateBar can scale them
            // down.
            if (PlayerBar.barType.equals("normal")) {
                player.setHealth(((Damageable) player).getMaxHealth());
            }
            PlayerBar.updateBar(player, null, false);
        }
        // The task runs at once (delay 0) and then every "Update Time" milliseconds, as
        // java.util.Timer counts the period.
        if (config.getBoolean("Increase Health After Time") == true) {
            PlayerBarTimer playerBarTimer = new PlayerBarTimer();
            // java.util.Timer runs the task on its own thread, which hands it to the server's main
            // thread.
            timer.scheduleAtFixedRate(playerBarTimer, 0, config.getInteger("Update Time"));//10000 is 10 seconds
        }
    }
    
    public void onDisable() {
        // Cancelling the timer stops the repeating task, so it no longer runs after the plugin is
        // disabled.
        timer.purge();
        timer.cancel();
    }
    
    public static int getHealth(Player player){
        
        // An absent name makes get return null, and unboxing null to int throws
        // NullPointerException.
        return playerHealth.get(player.getName());
    }
    
    /**
     * Reads a config file on every call, and a single hit calls this several times. Level is
     * multiplied before the division, so level 3 gives Warrior 3*100*2/1 = 600, Mage 3*100*1/2 =
     * 150, and any other class 300.
     */
    public static int getMaxHealth(Player player){
        if (AgeOfFantasy) {
            File dir = new File(Bukkit.getPluginManager().getPlugin("AgeOfFantasyBase").getDataFolder()+"/PlayerData");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, player.getName() + ".yml");
            PlayerBarConfigs config = new PlayerBarConfigs(file);
            int multiple = 1;
            int divide = 1;
            if (config.getString("Class").equals("Warrior")) {
                multiple = 2;
                divide = 1;
            }else if (config.getString("Class").equals("Mage")) {
                multiple = 1;
                divide = 2;
            }else if (config.getString("Class").equals("Mage")) {
                multiple = 1;
                divide = 2;
            }
            return config.getInteger("Level") *100 * multiple/divide;
        }
        File dir = new File(Bukkit.getPluginManager().getPlugin("PlayerBar").getDataFolder()+"");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "config.yml");
        PlayerBarConfigs config = new PlayerBarConfigs(file);
        return config.getInteger("Default Max Health");
    }
    public static void setHealth(Player player, int health, LivingEntity damager, Boolean attack) {
        // Creative players are skipped entirely: nothing is stored, no event fires and nothing is
        // redrawn.
        if (!String.valueOf(player.getGameMode()).equals("CREATIVE")) {
            int maxHealth = PlayerBar.getMaxHealth(player);
            int percent = 0;
            // Overhealing is held at the maximum, so the percentage never exceeds 100.
            health = Math.min(health, maxHealth);
            playerHealth.put(player.getName(), health);
            if (PlayerBar.hasHealth(player)) {
                // 750 of 1000 gives 75; damage past zero gives a negative value.
                percent = (int) (playerHealth.get(player.getName()) * 100.0f / maxHealth);
            }else {
                percent = 100;
            }
            // Listeners get the event before updateBar draws the new value.
            HealthUpdateEvent event = new HealthUpdateEvent(player, health, percent, PlayerBar.getMaxHealth(player), damager, attack);
            Bukkit.getServer().getPluginManager().callEvent(event);
            PlayerBar.updateBar(player, damager, attack);
        }
    }
    public static boolean hasHealth(Player player){
        if (playerHealth.containsKey(player.getName())) {
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * Placeholders are replaced by regex through replaceAll. They contain only letters and %, so
     * they match literally.
     */
    public static String getMessage(Player player){
        if (!playerHealth.containsKey(player.getName())) {
            //this code will be run only once!
            playerHealth.put(player.getName(), PlayerBar.getMaxHealth(player));
        }
        if (!AgeOfFantasy) {
            return ChatColor.translateAlternateColorCodes('&', message.replaceAll("%health%" , String.valueOf(playerHealth.get(player.getName())))
                                                                .replaceAll("%name%" , player.getName()).replaceAll("%level%" , String.valueOf(player.getLevel()))
                                                                .replaceAll("%maxHealth%" , String.valueOf(PlayerBar.getMaxHealth(player))).replaceAll("%expToLevel%" , String.valueOf(player.getExpToLevel()))
                                                                .replaceAll("%food%" ,String.valueOf(player.getFoodLevel())).replaceAll("%flySpeed%" , String.valueOf(player.getFlySpeed())).replaceAll("%speed%" , String.valueOf(player.getWalkSpeed())));
        }else {
            ////Code for AgeOfFantasy users!
            File dir = new File(Bukkit.getPluginManager().getPlugin("AgeOfFantasyBase").getDataFolder()+"/PlayerData");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, player.getName() + ".yml");
            PlayerBarConfigs config = new PlayerBarConfigs(file);
        
            return ChatColor.translateAlternateColorCodes('&', message.replaceAll("%health%" , String.valueOf(playerHealth.get(player.getName())))
                                                                .replaceAll("%name%" , player.getName()).replaceAll("%level%" , String.valueOf(player.getLevel()))
                                                                .replaceAll("%maxHealth%" , String.valueOf(PlayerBar.getMaxHealth(player))).replaceAll("%expToLevel%" , String.valueOf(player.getExpToLevel()))
                                                                .replaceAll("%food%" ,String.valueOf(player.getFoodLevel())).replaceAll("%flySpeed%" , String.valueOf(player.getFlySpeed())).replaceAll("%speed%" , String.valueOf(player.getWalkSpeed()))
                                                                .replaceAll("%rpgLevel%", config.getString("Level")).replaceAll("%gold%", config.getString("Gold")).replaceAll("%class%", config.getString("Class")));
        }
    }

    public static void updateBar(Player player, LivingEntity damager, Boolean attack) {
        int percent = 0;
        // Multiplying as a float before the integer division keeps the precision: 333 of 1000
        // gives 33300 / 1000 = 33. Negative health gives a negative percent, and a max health of 0
        // would make the division throw ArithmeticException.
        percent = (int) (getHealth(player) * 100.0F);
        
        percent = percent / getMaxHealth(player);
        if (barType.equals("bar")) {
            PlayerBarDragon.setMessage(player, getMessage(player));
            PlayerBarDragon.setHealth(player, percent);
        }
        if (barType.equals("normal")) {
            // The cast binds to the vanilla maximum only: 20 hearts at 33 percent gives 20*33/100
            // = 660/100 = 6.
            int barHealth = (int) ((Damageable) player).getMaxHealth() * percent/100;
            // Never set below 1 nor above the vanilla maximum here, so the player only dies
            // through setHealth(0) further down.
            if (!(barHealth <= 0)) {
                player.setHealth(Math.min(barHealth, ((Damageable) player).getMaxHealth()));
            }else {
                player.setHealth(1);
            }
        }
        if (barType.equals("text")) {
        player.sendMessage(getMessage(player));
        }
        // Bar and text modes keep vanilla hearts full, so only custom health decides death.
        if (!barType.equals("normal")) {
                player.setHealth(((Damageable) player).getMaxHealth());
        }
        // Redraw-only calls (join, respawn, enable, regeneration) stop here. Calls with attack set
        // go on to the death check even without a damager, as environmental and arrow damage do.
        if (damager == null && !attack) {
            return;
        }
        if ((getHealth(player) <= 0)) {
            // A kill message is sent only when a damager is known. A player killer also gets a
            // message of their own.
            if (damager != null) {
                if (damager instanceof Player) {
                    player.sendMessage(ChatColor.RED + "You have been killed by " + ((Player)damager).getName()+"!");
                    ((Player)damager).sendMessage(ChatColor.RED + "You have killed " + player.getName()+"!");
                }else {
                    if (damager.getCustomName() != null) {
                        player.sendMessage(ChatColor.RED + "You have been killed by " + damager.getCustomName()+"!");
                    }else {
                        player.sendMessage(ChatColor.RED + "You have been killed by " + damager.getType().getName().toLowerCase()+"!");
                    }
                }
            }
            // Vanilla death follows. The respawn handler then restores custom health, and the
            // listener suppresses the vanilla death message.
            player.setHealth(0);
        }
    }

}
