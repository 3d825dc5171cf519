/*
 * Each test method runs one job against every part id listed in its ValueSource, and the @Test
 * methods cover single parts. start builds a new server folder, copies that part's built
 * PlayerBar.jar into plugins/, and loads it together with the named plain plug-ins. Players act
 * through run, which sends text commands such as join, damage, attack, respawn, set and wait to
 * the server. Results are read in two ways: static methods of the loaded main class are invoked by
 * reflection through call, and lines the server printed into output are parsed by last, bar and
 * chat. root, output, server and main are replaced on each start, and stop shuts down the latest
 * server and fails on any logged handler, enable or task error.
 */
package com.Velnotix.PlayerBar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Each job against every part that offers it: the part's jar is put in plugins/ of a new stand-in
 * server, which loads it through a class loader of its own (so every test gets fresh static state),
 * and the players' doings go through the server's own command loop.
 */
class PlayerBarTest {

	/** How each part tells a player that a mob killed them, and what it calls a zombie with no name. */
	private static final Map<String, String[]> MOB_KILL = Map.of(
			"001", new String[] { "§cYou have been killed by a %s!", "zombie" },
			"002", new String[] { "You have been killed by %s!", "Zombie" },
			"003", new String[] { "§cYou have been killed by %s!", "zombie" },
			"004", new String[] { "§cYou have been killed by a %s!", "zombie" },
			"005", new String[] { "§cYou have been killed by %s!", "zombie" },
			"006", new String[] { "§cYou have been killed by %s!", "zombie" },
			"007", new String[] { "§cYou have been killed by a %s!", "zombie" });
	/**
	 * Parts whose kill-yourself chat line is checked at the end of
	 * attackKillsWithOwnMessagesAndRespawnRestoresMax; the other parts are not asked about it.
	 */
	private static final Set<String> SELF_KILL = Set.of("001", "004", "007");
	/** Parts whose damage from the surroundings leaves custom health alone with AgeOfFantasyBase, or in creative mode. */
	private static final Set<String> SKIP_DAMAGE = Set.of("001", "004", "006", "007");

	private Path root;
	/**
	 * Holds every line the current server printed; it is replaced on each start, so the earlier
	 * server's log must be checked before that.
	 */
	private ByteArrayOutputStream output;
	private Server server;
	/**
	 * The class of the plug-in registered as PlayerBar, loaded from the copied jar; call finds
	 * static methods on it.
	 */
	private Class<?> main;

	/**
	 * A new server in a folder of its own under target/, with config.yml written first (unless
	 * null), the part's jar and the named plain plug-ins.
	 */
	private void start(String part, String config, String... plugins) throws Exception {
		stop();
		root = Files.createTempDirectory(Files.createDirectories(Path.of("target", "servers")), "server");
		Path dataFolder = Files.createDirectories(root.resolve("plugins/PlayerBar"));
		// With null no file is written, which lets startWritesConfigDefaults see what the plug-in
		// writes by itself.
		if (config != null) {
			Files.writeString(dataFolder.resolve("config.yml"), config);
		}
		// Relative to the working directory, this is the sibling folder <part>_PlayerBar/target;
		// the jar must be built first, or Files.copy throws.
		Files.copy(Path.of("..", part + "_PlayerBar", "target", "PlayerBar.jar"), root.resolve("plugins/PlayerBar.jar"));
		output = new ByteArrayOutputStream();
		// Auto-flush means every line is in the buffer as soon as it is printed, and UTF-8 matches
		// the decoding in lines(), so § characters compare correctly.
		server = new Server(root.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
		for (String plugin : plugins) {
			server.addPlainPlugin(plugin);
		}
		server.loadPlugins();
		// getPlugin returns null when no plug-in is named PlayerBar, which ends here with a
		// NullPointerException.
		main = server.getPluginManager().getPlugin("PlayerBar").getClass();
	}

	/** config.yml: the defaults with regeneration off, changed by key, value pairs. */
	private static String config(String... changes) {
		// LinkedHashMap keeps the default order, and a later put on an existing key replaces the
		// value in place; config("Update Time", "20") still writes "Update Time: 20" as the fourth
		// line.
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("Increase Health After Time", "false");
		values.put("Increase If Player Has Hunger", "true");
		values.put("Health Type", "bar");
		values.put("Update Time", "5000");
		values.put("Health Increased After Time", "1");
		values.put("Message", "You have %health% and level %level%");
		values.put("Default Max Health", "20");
		// Changes are read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// at changes[i + 1].
		for (int i = 0; i < changes.length; i += 2) {
			values.put(changes[i], changes[i + 1]);
		}
		StringBuilder config = new StringBuilder();
		// Only Message is single-quoted, since values such as &a%name% or %rpgLevel% begin with
		// characters YAML treats as an anchor or a directive when unquoted.
		values.forEach((key, value) -> config.append(key).append(": ").append(key.equals("Message") ? "'" + value + "'" : value).append('\n'));
		return config.toString();
	}

	/** Stops the server; a handler or task that threw fails the test. */
	@AfterEach
	void stop() {
		if (server != null) {
			server.shutdown();
			// The three prefixes are those printed by PluginManager.callEvent,
			// enablePlugin/disablePlugin and BukkitScheduler.runTask when something throws; the
			// full log goes into the failure message.
			assertFalse(lines().stream().anyMatch(line -> line.startsWith("Could not pass event") || line.startsWith("Error occurred") || line.startsWith("Task for")), lines().toString());
		}
	}

	private Player join(String name) {
		return server.join(name);
	}

	private void run(String... commands) {
		for (String command : commands) {
			server.command(command);
		}
	}

	/**
	 * Takes the first public method, inherited ones included, with that name and argument count,
	 * and invokes it with a null receiver, so only static methods work; invoke unboxes arguments,
	 * as with 40 for setMaxHealth.
	 */
	private Object call(String method, Object... args) throws Exception {
		for (Method candidate : main.getMethods()) {
			if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
				return candidate.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	private int health(Player player) throws Exception {
		// The cast requires getHealth to return an int or Integer; a double would throw
		// ClassCastException.
		return (Integer) call("getHealth", player);
	}

	private List<String> lines() {
		// Decodes the whole buffer again on each call, so it always sees the newest lines.
		return output.toString(StandardCharsets.UTF_8).lines().toList();
	}

	/** The last line printed with that prefix, without it, or null. */
	private String last(String prefix) {
		String found = null;
		for (String line : lines()) {
			if (line.startsWith(prefix)) {
				found = line.substring(prefix.length());
			}
		}
		return found;
	}

	private String bar(String name) {
		// "[Steve bar] " never starts with "[Steve] ", so bar and chat lookups cannot pick up each
		// other's lines.
		return last("[" + name + " bar] ");
	}

	private String chat(String name) {
		return last("[" + name + "] ");
	}

	/** Waits on the server's main thread, where the parts' timers hand their work, until the condition holds. */
	private void await(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		// The condition is checked before any wait, so one that already holds returns at once.
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			// Waiting through the server lets its main thread run queued tasks, as
			// BukkitScheduler.runTasks does; a plain Thread.sleep would leave them queued.
			run("wait 10");
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "001", "002", "003", "004", "005", "006", "007" })
	void startWritesConfigDefaults(String part) throws Exception {
		start(part, null, "BarAPI");
		List<String> config = Files.readAllLines(root.resolve("plugins/PlayerBar/config.yml"));
		assertTrue(config.containsAll(List.of("Increase Health After Time: true", "Increase If Player Has Hunger: true", "Update Time: 5000",
				"Health Increased After Time: 1", "Message: You have %health% and level %level%", "Default Max Health: 20")), config.toString());
		// Checks both directions: parts 002 and 003 must not write the Health Type line, and every
		// other part must.
		assertEquals(!part.equals("002") && !part.equals("003"), config.contains("Health Type: bar"));
		assertEquals(part.equals("002"), Files.exists(root.resolve("plugins/PlayerBar/PlayerData/DataBase.yml")));
	}

	@ParameterizedTest
	@ValueSource(strings = { "001", "002", "003", "004", "005", "006", "007" })
	void joinGivesFullHealthAndRejoinKeepsIt(String part) throws Exception {
		start(part, config(), "BarAPI");
		Player steve = join("Steve");
		assertEquals(20, health(steve));
		assertEquals("You have 20 and level 0 100%", bar("Steve"));
		// After the rejoin health must still be 15, so custom health survives quit and join.
		run("damage Steve FALL 5", "quit Steve", "join Steve");
		assertEquals(15, health(steve));
	}

	@ParameterizedTest
	@ValueSource(strings = { "001", "002", "003", "004", "005", "006", "007" })
	void damageFromSurroundingsLowersCustomHealthOnly(String part) throws Exception {
		start(part, config(), "BarAPI");
		Player steve = join("Steve");
		run("damage Steve FALL 5");
		assertEquals(15, health(steve));
		// With Health Type bar, the player's own health stays at 20.0 while the custom value
		// drops.
		assertEquals(20.0, steve.getHealth());
		assertEquals("You have 15 and level 0 75%", bar("Steve"));
		// At nodamageticks 10 the hit lands (15 − 2 = 13); at 11 it is ignored and 13 stays.
		run("set Steve nodamageticks 10", "damage Steve FIRE 2");
		assertEquals(13, health(steve));
		run("set Steve nodamageticks 11", "damage Steve FIRE 2");
		assertEquals(13, health(steve));
	}

	@ParameterizedTest
	@ValueSource(strings = { "001", "002", "003", "004", "005", "006", "007" })
	void attackKillsWithOwnMessagesAndRespawnRestoresMax(String part) throws Exception {
		start(part, config(), "BarAPI");
		Player steve = join("Steve");
		join("Alex");
		String mobKill = MOB_KILL.get(part)[0];
		run("attack Steve ZOMBIE 5.5");
		// 20 − 5.5 must end at 15, so the fraction does not cost a whole extra point.
		assertEquals(15, health(steve));
		assertEquals(20.0, steve.getHealth());
		assertFalse(steve.isDead());
		run("attack Steve ZOMBIE 30");
		assertTrue(steve.isDead());
		assertEquals(String.format(mobKill, MOB_KILL.get(part)[1]), chat("Steve"));
		run("respawn Steve");
		assertFalse(steve.isDead());
		assertEquals(20, health(steve));
		assertEquals("You have 20 and level 0 100%", bar("Steve"));
		run("attack Steve ZOMBIE:Bob 30");
		assertEquals(String.format(mobKill, "Bob"), chat("Steve"));
		run("respawn Steve", "attack Steve Alex 30");
		assertTrue(steve.isDead());
		// Kills by players drop the article: for 001 this expects "§cYou have been killed by
		// Alex!"; formats without " a %s" are unchanged.
		assertEquals(String.format(mobKill.replace(" a %s", " %s"), "Alex"), chat("Steve"));
		assertEquals("§cYou have killed Steve!", chat("Alex"));
		if (SELF_KILL.contains(part)) {
			run("respawn Steve", "attack Steve Steve 30");
			assertEquals("§cYou have killed you're self!", chat("Steve"));
		}
		// None of these kills may print anything under the [all] prefix.
		assertFalse(lines().stream().anyMatch(line -> line.startsWith("[all]")), lines().toString());
	}

	/** A hit on something that is not a player (not even living) leaves players' health to their own hits. */
	@ParameterizedTest
	@ValueSource(strings = { "001", "002", "003", "004", "005", "006", "007" })
	void hitsOnOtherEntitiesLeavePlayersAlone(String part) throws Exception {
		start(part, config(), "BarAPI");
		Player steve = join("Steve");
		// callEvent throws off the primary thread, so the test thread must be the server's primary
		// thread for this direct call to pass.
		server.getPluginManager().callEvent(new EntityDamageByEntityEvent(steve, new Entity(EntityType.ARROW), DamageCause.ENTITY_ATTACK, 7));
		server.getPluginManager().callEvent(new EntityDamageByEntityEvent(steve, new LivingEntity(EntityType.ZOMBIE, null), DamageCause.ENTITY_ATTACK, 7));
		run("attack Steve ZOMBIE 3");
		assertEquals(17, health(steve));
	}

	/** A player who joined while the plug-in was disabled is online when it is enabled again. */
	@ParameterizedTest
	@ValueSource(strings = { "001", "002", "003", "004", "005", "006", "007" })
	void playersOnlineAtEnableGetHealth(String part) throws Exception {
		start(part, config(), "BarAPI");
		join("Steve");
		Plugin plugin = server.getPluginManager().getPlugin("PlayerBar");
		server.getPluginManager().disablePlugin(plugin);
		Player alex = join("Alex");
		server.getPluginManager().enablePlugin(plugin);
		run("damage Alex FALL 5");
		assertEquals(15, health(alex));
	}

	@ParameterizedTest
	@ValueSource(strings = { "001", "004", "006", "007" })
	void arrowShotByPlayerLowersHealth(String part) throws Exception {
		start(part, config(), "BarAPI");
		Player steve = join("Steve");
		join("Alex");
		run("shoot Steve Alex 5");
		// Steve is the one whose health drops, so he is the one hit by the shot.
		assertEquals(15, health(steve));
	}

	@ParameterizedTest
	@ValueSource(strings = { "001", "002", "003", "004", "005", "006", "007" })
	void timerRegeneratesBelowMaxWhenFed(String part) throws Exception {
		start(part, config("Increase Health After Time", "true", "Update Time", "20"), "BarAPI");
		Player fed = join("Fed" + part);
		Player hungry = join("Hungry" + part);
		run("set Hungry" + part + " food 17", "damage Fed" + part + " FALL 5", "damage Hungry" + part + " FALL 5");
		await(() -> health(fed) == 20);
		assertEquals(15, health(hungry));
		run("set Hungry" + part + " food 18");
		await(() -> health(hungry) == 20);
		assertEquals(20, health(fed));
		run("damage Fed" + part + " FALL 5");
		// Gives the 20 ms timer time to queue work before the plug-in is disabled.
		Thread.sleep(100);
		server.getPluginManager().disablePlugin(server.getPluginManager().getPlugin("PlayerBar"));
		assertEquals(15, health(fed));
		// Queued tasks run during this wait but return at once, because runTask's wrapper skips
		// disabled plug-ins, so health stays 15.
		run("wait 100");
		assertEquals(15, health(fed));
		// The thread named Updater must end once the plug-in is disabled.
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().equals("Updater")));
	}

	@ParameterizedTest
	@ValueSource(strings = { "001", "004", "005", "006", "007" })
	void healthTypeNormalAndText(String part) throws Exception {
		start(part, config("Health Type", "normal"), "BarAPI");
		Player steve = join("Steve");
		run("damage Steve FALL 5");
		assertEquals(15.0, steve.getHealth());
		run("attack Steve ZOMBIE 30");
		assertTrue(steve.isDead());
		assertEquals(String.format(MOB_KILL.get(part)[0], MOB_KILL.get(part)[1]), chat("Steve"));

		start(part, config("Health Type", "text"), "BarAPI");
		steve = join("Steve");
		assertEquals("You have 20 and level 0", chat("Steve"));
		run("damage Steve FALL 5");
		assertEquals("You have 15 and level 0", chat("Steve"));
		assertEquals(20.0, steve.getHealth());
		assertEquals(null, bar("Steve"));

		start(part, config("Health Type", "normal", "Increase Health After Time", "true", "Update Time", "20", "Health Increased After Time", "2", "Increase If Player Has Hunger", "false"), "BarAPI");
		Player over = join("Over" + part);
		run("damage Over" + part + " FALL 1");
		await(() -> over.getHealth() == 20.0);
		run("damage Over" + part + " FALL 4");
		await(() -> over.getHealth() == 20.0);
	}

	@ParameterizedTest
	@ValueSource(strings = { "001", "002", "003", "004", "005", "006", "007" })
	void messagePlaceholdersAndColours(String part) throws Exception {
		start(part, config("Message", "&a%name% %health% %level% %maxHealth% %food% %expToLevel% %speed% %flySpeed%"), "BarAPI");
		join("Steve");
		run("set Steve level 3", "set Steve food 18", "damage Steve FALL 1");
		// 002 leaves &a and the later placeholders as typed, 003 turns &a into §a but leaves those
		// placeholders, and the rest fill everything.
		String expected = switch (part) {
		case "002" -> "&aSteve 19 3 %maxHealth% %food% %expToLevel% %speed% %flySpeed%";
		case "003" -> "§aSteve 19 3 %maxHealth% %food% %expToLevel% %speed% %flySpeed%";
		default -> "§aSteve 19 3 20 18 13 0.2 0.1";
		};
		// The bar appends the percentage, here 19 of 20, which is 95%.
		assertEquals(expected + " 95%", bar("Steve"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "001", "003", "004", "005", "006", "007" })
	void ageOfFantasyGivesMaxHealthAndPlaceholders(String part) throws Exception {
		start(part, config("Message", "%rpgLevel% %gold% %class% %health%"), "BarAPI", "AgeOfFantasyBase");
		// The data files are written after start but before the joins, and the expected maximums
		// (600, 150, 300) come only from each file's Class value.
		Path data = Files.createDirectories(root.resolve("plugins/AgeOfFantasyBase/PlayerData"));
		Files.writeString(data.resolve("Steve.yml"), "Class: Warrior\nLevel: 3\nGold: 50\n");
		Files.writeString(data.resolve("Alex.yml"), "Class: Mage\nLevel: 3\nGold: 7\n");
		Files.writeString(data.resolve("Bob.yml"), "Class: Rogue\nLevel: 3\nGold: 1\n");
		Player steve = join("Steve");
		assertEquals(600, health(steve));
		assertEquals("3 50 Warrior 600 100%", bar("Steve"));
		assertEquals(150, health(join("Alex")));
		assertEquals(300, health(join("Bob")));
		run("damage Steve FALL 5");
		assertEquals(SKIP_DAMAGE.contains(part) ? 600 : 595, health(steve));
	}

	@ParameterizedTest
	@ValueSource(strings = { "001", "003", "004", "005", "006", "007" })
	void healthUpdateEventReachesOtherPlugins(String part) throws Exception {
		start(part, config(), "BarAPI", "Other");
		List<Event> events = new CopyOnWriteArrayList<Event>();
		// Loaded through the plug-in's own class loader; the same name loaded elsewhere would be a
		// different Class, and isInstance in callEvent would never match.
		Class<? extends Event> type = main.getClassLoader().loadClass("com.Velnotix.PlayerBar.HealthUpdateEvent").asSubclass(Event.class);
		// The handler belongs to the plug-in Other, and its executor ignores the empty listener
		// and records every matching event.
		server.getPluginManager().registerEvent(type, new Listener() {
		}, EventPriority.NORMAL, (listener, event) -> events.add(event), server.getPluginManager().getPlugin("Other"));
		Player steve = join("Steve");
		Player alex = join("Alex");
		run("attack Steve Alex 5");
		// The last event is the one from Alex's 5-point hit: health 15 and 75 percent of 20.
		Event event = events.get(events.size() - 1);
		assertEquals(steve, type.getMethod("getPlayer").invoke(event));
		assertEquals(15, type.getMethod("getHealth").invoke(event));
		assertEquals(75, type.getMethod("getPercentage").invoke(event));
		assertEquals(20, type.getMethod("getMaxHealth").invoke(event));
		assertEquals(alex, type.getMethod("getAttacker").invoke(event));
	}

	@ParameterizedTest
	@ValueSource(strings = { "001", "004", "005", "006", "007" })
	void vanillaRegainCancelledAndMagicHeals(String part) throws Exception {
		start(part, config("Health Type", "normal"), "BarAPI");
		Player steve = join("Steve");
		// The SATIATED regain must be cancelled: both the custom and the player's own health stay
		// 15.
		run("damage Steve FALL 5", "regain Steve SATIATED 2");
		assertEquals(15, health(steve));
		assertEquals(15.0, steve.getHealth());
		run("regain Steve MAGIC 3");
		int expected = part.equals("005") ? 15 : 18;
		assertEquals(expected, health(steve));
		assertEquals(expected, steve.getHealth());
		run("regain Steve MAGIC 50");
		assertEquals(part.equals("005") ? 15 : 20, health(steve));
		run("attack Steve ZOMBIE 30");
		assertEquals(0.0, steve.getHealth());
	}

	@ParameterizedTest
	@ValueSource(strings = { "001", "004", "006", "007" })
	void creativeModeDamageLeavesHealth(String part) throws Exception {
		start(part, config(), "BarAPI");
		Player steve = join("Steve");
		run("damage Steve FALL 5", "set Steve gamemode creative", "damage Steve FALL 5");
		// Only 006 keeps the first hit's 15; the others must read 20 after the creative-mode hit.
		assertEquals(part.equals("006") ? 15 : 20, health(steve));
	}

	@Test
	void setMaxHealthAndMaxHealthPerPlayerIn002() throws Exception {
		start("002", config(), "BarAPI");
		// The two lists pair up by index, so Alex's entry at index 0 gives him 30.
		Files.writeString(root.resolve("plugins/PlayerBar/PlayerData/DataBase.yml"), "Player List:\n- Alex\nHealth List:\n- 30\n");
		assertEquals(30, health(join("Alex")));
		Player steve = join("Steve");
		assertEquals(20, health(steve));
		String database = Files.readString(root.resolve("plugins/PlayerBar/PlayerData/DataBase.yml"));
		// Joining appends Steve to both lists with the default 20.
		assertEquals("Player List:\n- Alex\n- Steve\nHealth List:\n- 30\n- 20\n", database);
		call("setMaxHealth", steve, 40);
		// Raising the maximum to 40 leaves current health at 20, which is 50%.
		assertEquals("You have 20 and level 0 50%", bar("Steve"));
		run("attack Steve ZOMBIE 30", "respawn Steve");
		assertEquals(40, call("getMaxHealth", steve));
		assertEquals("You have 40 and level 0 100%", bar("Steve"));
		assertTrue(Files.readString(root.resolve("plugins/PlayerBar/PlayerData/DataBase.yml")).endsWith("Health List:\n- 30\n- 40\n"));
	}

	@Test
	void setMainDisplayShowsOnePlayerToAllIn001() throws Exception {
		start("001", config("Message", "%name% %health%"), "BarAPI");
		join("Steve");
		Player alex = join("Alex");
		run("damage Alex FALL 5");
		call("setMainDisplay", alex);
		assertEquals("Alex 15 75%", bar("Steve"));
		run("attack Alex ZOMBIE 30");
		// Exactly one kill line is printed, and only Alex gets it.
		assertEquals(List.of("[Alex] §cYou have been killed by a zombie!"), lines().stream().filter(line -> line.contains("killed")).toList());
		assertEquals(0.0, alex.getHealth());
		// The cast makes the varargs array hold one null; without it args itself would be null and
		// args.length would throw.
		call("setMainDisplay", (Object) null);
		assertEquals("Steve 20 100%", bar("Steve"));
	}

	@Test
	void updateBarDelayedRedrawsIn007() throws Exception {
		start("007", config(), "BarAPI");
		Player steve = join("Steve");
		run("set Steve level 5");
		call("updateBarDelayed", steve, null, false);
		// The redraw comes later, so the test waits through the server for it.
		await(() -> "You have 20 and level 5 100%".equals(bar("Steve")));
	}

	@Test
	void part003WithoutBarAPIHandlesNoEvent() throws Exception {
		// No plain plug-ins are given here.
		start("003", config());
		Player steve = join("Steve");
		run("damage Steve FALL 5");
		assertEquals(false, call("hasHealth", steve));
		// Steve's FALL damage must not produce any bar line at all.
		assertEquals(null, bar("Steve"));
	}
}
