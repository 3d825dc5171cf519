/*
 * Stand-in for Bukkit's plugin.yml: the plug-in's name, version and main class.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

	private final String name;
	private final String version;
	private final String main;

	public PluginDescriptionFile(String name, String version, String main) {
		this.name = name;
		this.version = version;
		this.main = main;
	}

	/**
	 * A missing key gives the string "null" here; Bukkit's throws InvalidDescriptionException.
	 */
	public PluginDescriptionFile(InputStream stream) {
		Map<?, ?> values = new Yaml().load(stream);
		this.name = String.valueOf(values.get("name"));
		this.version = String.valueOf(values.get("version"));
		this.main = String.valueOf(values.get("main"));
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}
}
