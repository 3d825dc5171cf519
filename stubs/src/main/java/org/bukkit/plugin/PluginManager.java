/*
 * Stand-in for Bukkit's plug-in manager: it keeps the plug-ins and their event handlers. An event
 * goes to every handler whose event type is the event's class or a superclass of it, in the order
 * they were registered; a handler that throws is reported and the others still run. As Bukkit's,
 * it takes events only on the server's main thread.
 */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventExecutor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {

	private record Handler(Class<? extends Event> event, Listener listener, EventExecutor executor, Plugin plugin) {
	}

	private final Server server;
	private final List<Plugin> plugins = new CopyOnWriteArrayList<Plugin>();
	private final Set<Plugin> enabled = ConcurrentHashMap.newKeySet();
	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/** A registered plug-in of that name, enabled or not, or null. */
	public Plugin getPlugin(String name) {
		for (Plugin plugin : plugins) {
			if (plugin.getDescription().getName().equals(name)) {
				return plugin;
			}
		}
		return null;
	}

	public boolean isPluginEnabled(Plugin plugin) {
		return enabled.contains(plugin);
	}

	public void addPlugin(Plugin plugin) {
		plugins.add(plugin);
	}

	public void enablePlugin(Plugin plugin) {
		enabled.add(plugin);
		try {
			plugin.onEnable();
		} catch (Throwable e) {
			server.print("Error occurred while enabling " + plugin.getDescription().getName() + ": " + e);
			e.printStackTrace();
			disablePlugin(plugin);
		}
	}

	/** Calls onDisable and drops the plug-in's handlers; a plug-in that is not enabled is left alone. */
	public void disablePlugin(Plugin plugin) {
		if (enabled.remove(plugin)) {
			handlers.removeIf(handler -> handler.plugin() == plugin);
			try {
				plugin.onDisable();
			} catch (Throwable e) {
				server.print("Error occurred while disabling " + plugin.getDescription().getName() + ": " + e);
				e.printStackTrace();
			}
		}
	}

	public void disablePlugins() {
		for (Plugin plugin : plugins) {
			disablePlugin(plugin);
		}
	}

	/** Registers each public @EventHandler method of the listener, by name. */
	public void registerEvents(Listener listener, Plugin plugin) {
		Method[] methods = listener.getClass().getMethods();
		Arrays.sort(methods, Comparator.comparing(Method::getName));
		for (Method method : methods) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				registerEvent(method.getParameterTypes()[0].asSubclass(Event.class), listener, EventPriority.NORMAL, (target, event) -> method.invoke(target, event), plugin);
			}
		}
	}

	public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin) {
		handlers.add(new Handler(event, listener, executor, plugin));
	}

	public void callEvent(Event event) {
		if (!server.isPrimaryThread()) {
			throw new IllegalStateException(event.getClass().getSimpleName() + " may only be triggered synchronously.");
		}
		for (Handler handler : handlers) {
			if (handler.event().isInstance(event)) {
				try {
					handler.executor().execute(handler.listener(), event);
				} catch (Throwable e) {
					Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
					server.print("Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin().getDescription().getName() + ": " + cause);
					cause.printStackTrace();
				}
			}
		}
	}
}
