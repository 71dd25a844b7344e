package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the server API: a configuration of nested sections kept as YAML through SnakeYAML.
 * A dot in a path goes down one section: "world.2,-3" is key "2,-3" in section "world".
 */
public class FileConfiguration {

	private Map<String, Object> root = new LinkedHashMap<String, Object>();
	private String header;

	/**
	 * In this stub, malformed YAML surfaces as SnakeYAML's unchecked exception, and a top level
	 * that is not a map gives an empty section. Bukkit's load instead throws
	 * InvalidConfigurationException in both cases.
	 */
	public void load(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			root = section(new Yaml().load(in));
		}
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		StringBuilder text = new StringBuilder();
		if (header != null) {
			for (String line : header.split("\n")) text.append("# ").append(line).append('\n');
		}
		text.append(new Yaml(options).dump(root));
		Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
	}

	public int getInt(String path) {
		return getInt(path, 0);
	}

	public int getInt(String path, int def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		if (isList(path)) {
			for (Object value : (List<?>) get(path)) list.add(String.valueOf(value));
		}
		return list;
	}

	public boolean isList(String path) {
		return get(path) instanceof List;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) section.put(keys[i], new LinkedHashMap<String, Object>());
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null) section.remove(keys[keys.length - 1]);
		else section.put(keys[keys.length - 1], value);
	}

	public Options options() {
		return new Options();
	}

	public class Options {
		public Options header(String text) {
			header = text;
			return this;
		}
	}

	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	// Keys are kept as text whatever YAML read them as; an empty file is an empty section.
	private static Map<String, Object> section(Object loaded) {
		Map<String, Object> section = new LinkedHashMap<String, Object>();
		if (loaded instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) loaded).entrySet()) {
				section.put(String.valueOf(entry.getKey()), entry.getValue() instanceof Map ? section(entry.getValue()) : entry.getValue());
			}
		}
		return section;
	}
}
