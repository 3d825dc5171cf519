/*
 * Stand-in for Bukkit's scheduler: runTask hands a task to the stand-in server's main thread, which
 * runs the tasks handed to it before each command and while it waits ("wait MS"). A task that
 * throws is reported and the others still run. As in Bukkit, a disabled plug-in's tasks are not
 * run, even those handed in before it was disabled.
 */
package org.bukkit.scheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final Server server;
	private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();

	public BukkitScheduler(Server server) {
		this.server = server;
	}

	public void runTask(Plugin plugin, Runnable task) {
		tasks.add(() -> {
			if (!server.getPluginManager().isPluginEnabled(plugin)) {
				return;
			}
			try {
				task.run();
			} catch (Throwable e) {
				server.print("Task for " + plugin.getDescription().getName() + " generated an exception: " + e);
				e.printStackTrace();
			}
		});
	}

	/** On the main thread: runs the tasks handed in until millis have passed; with 0, those waiting now. */
	public void runTasks(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		for (Runnable task = tasks.poll(millis, TimeUnit.MILLISECONDS); task != null; task = tasks.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) {
			task.run();
		}
	}
}
