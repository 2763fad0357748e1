// Stand-in for Bukkit's YAML configuration.
package org.bukkit.configuration;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class Configuration {

	final Map<String, Object> root;

	Configuration(Map<String, Object> root) {
		this.root = root;
	}

	public static Configuration load(File file) {
		try (Reader in = new FileReader(file)) {
			Map<?, ?> map = new Yaml().load(in);
			return new Configuration(section(map));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void save(File file) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file)) {
			new Yaml(options).dump(root, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// A key such as 3: loads as a number.
	static Map<String, Object> section(Map<?, ?> map) {
		Map<String, Object> section = new LinkedHashMap<>();
		map.forEach((key, value) -> section.put(key.toString(), value instanceof Map ? section((Map<?, ?>) value) : value));
		return section;
	}

	public Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) section = (Map<String, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
		// A null value stays as a null entry, where Bukkit removes the key; a non-map value midway
		// fails the cast, where Bukkit makes a section.
		section.put(keys[keys.length - 1], value);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<?> getList(String path) {
		Object value = get(path);
		return value instanceof List ? (List<?>) value : null;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (getList(path) != null) for (Object value : getList(path)) list.add(value.toString());
		return list;
	}

	@SuppressWarnings("unchecked")
	public Configuration getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new Configuration((Map<String, Object>) value) : null;
	}

	/**
	 * Ignores deep and gives only top-level keys; Bukkit's deep listing adds nested paths.
	 */
	public Set<String> getKeys(boolean deep) {
		return root.keySet();
	}
}
