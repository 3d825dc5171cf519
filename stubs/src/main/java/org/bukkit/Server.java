/*
 * Stand-in for the Bukkit server, which can't be had here. It is not Minecraft: it loads the
 * plug-in jars in plugins/, keeps the players who joined, hands the plug-ins the events of the
 * commands it reads (one a line from standard input, listed in README.md) and prints what the
 * players and the console would see, one line each. Its main thread is the one that made it: it
 * runs the commands, and the tasks the plug-ins hand to the scheduler before each command and
 * while it waits.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	private final File pluginsFolder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager(this);
	private final ConsoleCommandSender console = new ConsoleCommandSender(this);
	/** Everyone who joined, by name: a player who quits and rejoins is the same player. */
	private final Map<String, Player> players = new ConcurrentHashMap<String, Player>();
	private final List<Player> online = new CopyOnWriteArrayList<Player>();
	/** The thread that made the server and runs its commands: the main thread. */
	private final Thread primaryThread = Thread.currentThread();
	private final BukkitScheduler scheduler = new BukkitScheduler(this);

	/**
	 * A server whose plug-ins lie in folder/plugins and which prints to out. It becomes the one
	 * that Bukkit hands out.
	 */
	public Server(File folder, PrintStream out) {
		this.pluginsFolder = new File(folder, "plugins");
		this.out = out;
		Bukkit.setServer(this);
	}

	/** Arguments: names of other plug-ins to register as plain, empty plug-ins. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		for (String name : args) {
			server.addPlainPlugin(name);
		}
		server.loadPlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.command(line);
		}
		server.shutdown();
		System.exit(0);
	}

	public void print(String line) {
		out.println(line);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public boolean isPrimaryThread() {
		return Thread.currentThread() == primaryThread;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<Player>(online);
	}

	public BossBar createBossBar(String title, BarColor color, BarStyle style) {
		return new BossBar(this, title);
	}

	/** Registers and enables a plug-in that does nothing, with its data folder at plugins/name/. */
	public void addPlainPlugin(String name) {
		JavaPlugin plugin = new JavaPlugin();
		plugin.init(this, new PluginDescriptionFile(name, "1.0", JavaPlugin.class.getName()), new File(pluginsFolder, name));
		pluginManager.addPlugin(plugin);
		pluginManager.enablePlugin(plugin);
	}

	/**
	 * Loads every jar in plugins/, each through its own class loader, then enables them all. A jar
	 * that can't be loaded is reported and left out.
	 */
	public void loadPlugins() {
		File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
		List<Plugin> loaded = new ArrayList<Plugin>();
		if (jars != null) {
			Arrays.sort(jars);
			for (File jar : jars) {
				try {
					loaded.add(loadPlugin(jar));
				} catch (Exception e) {
					print("Could not load " + jar + ": " + e);
				}
			}
		}
		for (Plugin plugin : loaded) {
			pluginManager.enablePlugin(plugin);
		}
	}

	private Plugin loadPlugin(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		URL resource = loader.findResource("plugin.yml");
		if (resource == null) {
			throw new IllegalArgumentException("no plugin.yml");
		}
		PluginDescriptionFile description;
		try (InputStream in = resource.openStream()) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		pluginManager.addPlugin(plugin);
		return plugin;
	}

	/** Disables every plug-in, as the server does when it stops. */
	public void shutdown() {
		pluginManager.disablePlugins();
	}

	/**
	 * Runs one line of input, after the tasks handed to the main thread; an unknown command or
	 * player is reported and nothing else done.
	 */
	public void command(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			scheduler.runTasks(0);
			switch (words[0]) {
			case "join":
				join(words[1]);
				break;
			case "quit":
				online.remove(player(words[1]));
				break;
			case "damage":
				damage(player(words[1]), null, DamageCause.valueOf(words[2]), Double.parseDouble(words[3]));
				break;
			case "attack":
				damage(player(words[1]), entity(words[2]), DamageCause.ENTITY_ATTACK, Double.parseDouble(words[3]));
				break;
			case "shoot":
				damage(player(words[1]), new Arrow(entity(words[2])), DamageCause.PROJECTILE, Double.parseDouble(words[3]));
				break;
			case "regain":
				regain(player(words[1]), RegainReason.valueOf(words[2]), Double.parseDouble(words[3]));
				break;
			case "respawn":
				respawn(player(words[1]));
				break;
			case "set":
				set(player(words[1]), words[2], words[3]);
				break;
			case "wait":
				scheduler.runTasks(Long.parseLong(words[1]));
				break;
			case "":
				break;
			default:
				print("Unknown command: " + line);
			}
		} catch (RuntimeException | InterruptedException e) {
			print("Can't do \"" + line + "\": " + e);
		}
	}

	public Player join(String name) {
		Player player = players.computeIfAbsent(name, key -> new Player(this, key));
		if (!online.contains(player)) {
			online.add(player);
		}
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	/** Damage by damager, or by the surroundings when it is null; vanilla health loses what the handlers left. */
	private void damage(Player player, Entity damager, DamageCause cause, double amount) {
		EntityDamageEvent event = damager == null ? new EntityDamageEvent(player, cause, amount) : new EntityDamageByEntityEvent(damager, player, cause, amount);
		pluginManager.callEvent(event);
		if (!event.isCancelled() && event.getDamage() > 0) {
			player.setHealth(Math.max(0, player.getHealth() - event.getDamage()));
		}
	}

	private void regain(Player player, RegainReason reason, double amount) {
		EntityRegainHealthEvent event = new EntityRegainHealthEvent(player, amount, reason);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + event.getAmount()));
		}
	}

	private void respawn(Player player) {
		player.respawn();
		pluginManager.callEvent(new PlayerRespawnEvent(player));
	}

	private void set(Player player, String what, String value) {
		switch (what) {
		case "food":
			player.setFoodLevel(Integer.parseInt(value));
			break;
		case "level":
			player.setLevel(Integer.parseInt(value));
			break;
		case "gamemode":
			player.setGameMode(GameMode.valueOf(value.toUpperCase()));
			break;
		case "nodamageticks":
			player.setNoDamageTicks(Integer.parseInt(value));
			break;
		default:
			throw new IllegalArgumentException("unknown setting " + what);
		}
	}

	private Player player(String name) {
		Player player = players.get(name);
		if (player == null || !online.contains(player)) {
			throw new IllegalArgumentException("no player " + name + " is online");
		}
		return player;
	}

	/** An online player's name, or a mob type with an optional custom name, as ZOMBIE:Name. */
	private LivingEntity entity(String name) {
		Player player = players.get(name);
		if (player != null && online.contains(player)) {
			return player;
		}
		String[] parts = name.split(":", 2);
		return new LivingEntity(EntityType.valueOf(parts[0].toUpperCase()), parts.length > 1 ? parts[1] : null);
	}
}
