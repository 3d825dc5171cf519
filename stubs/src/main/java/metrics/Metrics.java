/*
 * Stand-in for the plug-in statistics class that the parts start. There is no statistics server
 * here, so it sends nothing and starts nothing.
 */
package metrics;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {

	public Metrics(Plugin plugin) throws IOException {
	}

	/** Returns false: nothing was started. */
	public boolean start() {
		return false;
	}
}
