/*
 * Stand-in for Bukkit's YamlConfiguration, handing on to SnakeYAML: a file's top-level keys and
 * their values. A getter of an absent or mismatched key gives 0, null, false or an empty list.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration {

	public class Options {

		/** With true, save writes the defaults that have no value of their own. */
		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Options options = new Options();
	private boolean copyDefaults;

	public Options options() {
		return options;
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	/**
	 * A path here is one flat top-level key, where Bukkit splits it at dots into nested sections.
	 */
	public void set(String path, Object value) {
		values.put(path, value);
	}

	/** Replaces the values with the file's. */
	public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			Object loaded = new Yaml().load(reader);
			if (loaded != null && !(loaded instanceof Map)) {
				throw new InvalidConfigurationException(file + " is not a map of keys");
			}
			Map<String, Object> read = new LinkedHashMap<String, Object>();
			if (loaded != null) {
				((Map<?, ?>) loaded).forEach((key, value) -> read.put(String.valueOf(key), value));
			}
			values = read;
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e.getMessage());
		}
	}

	/**
	 * Unlike Bukkit's save, this does not create the file's missing parent folders.
	 */
	public void save(File file) throws IOException {
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		if (copyDefaults) {
			all.putAll(defaults);
		}
		all.putAll(values);
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(dumperOptions).dump(all, writer);
		}
	}

	/**
	 * Getters here read only set or loaded values, never the defaults that Bukkit's getters fall
	 * back to.
	 */
	public int getInt(String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	/**
	 * Only numbers are kept here; Bukkit also parses strings and characters.
	 */
	public List<Integer> getIntegerList(String path) {
		List<Integer> list = new ArrayList<Integer>();
		for (Object value : getList(path)) {
			if (value instanceof Number) {
				list.add(((Number) value).intValue());
			}
		}
		return list;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		for (Object value : getList(path)) {
			if (value != null) {
				list.add(value.toString());
			}
		}
		return list;
	}

	private List<?> getList(String path) {
		Object value = values.get(path);
		return value instanceof List ? (List<?>) value : new ArrayList<Object>();
	}
}
