// Stand-in for Bukkit's FileConfiguration: a YAML file's values over the plugin's defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<String, Object> defaults;
	private final Map<String, Object> values;
	private boolean copyDefaults;

	public FileConfiguration(Map<String, Object> defaults, Map<String, Object> values) {
		this.defaults = defaults;
		this.values = values == null ? new LinkedHashMap<>() : values;
	}

	public Options options() {
		return new Options();
	}

	public List<?> getList(String path) {
		// Paths here are whole top-level keys, unlike Bukkit, where a dot in the path reaches into
		// nested sections.
		return (List<?>) (values.containsKey(path) ? values.get(path) : defaults.get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		for (Object value : getList(path)) {
			list.add(String.valueOf(value));
		}
		return list;
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public void save(File file) throws IOException {
		Map<String, Object> saved = new LinkedHashMap<>();
		if (copyDefaults) {
			saved.putAll(defaults);
		}
		saved.putAll(values);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml().dump(saved));
	}

	public class Options {

		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}
}
