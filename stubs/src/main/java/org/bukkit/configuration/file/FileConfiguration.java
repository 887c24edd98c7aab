// Stand-in for the Bukkit server API (not served by any registry here): only what HeadConomy calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

// YAML settings, read and written with SnakeYAML: the file's values over the defaults.
public class FileConfiguration {
    private final Map<String, Object> values;
    private final Map<String, Object> defaults;
    private final Options options = new Options();

    public class Options {
        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    public FileConfiguration(File file, InputStream defaults) throws IOException {
        this.values = load(file.exists() ? new FileInputStream(file) : null);
        this.defaults = load(defaults);
    }

    private static Map<String, Object> load(InputStream in) throws IOException {
        if (in == null) {
            return new LinkedHashMap<>();
        }
        try (in) {
            Map<String, Object> map = new Yaml().load(in);
            return map == null ? new LinkedHashMap<>() : map;
        }
    }

    public Options options() {
        return options;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        // A non-number in the file gives 0 here, while Bukkit falls back to the default's number.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    // Follows a dotted path such as "heads.zombie.value" through the nested maps.
    private static Object find(Object node, String path) {
        for (String key : path.split("\\.")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    public void save(File file) throws IOException {
        if (options.copyDefaults) {
            merge(values, defaults);
        }
        file.getParentFile().mkdirs();
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new FileWriter(file)) {
            new Yaml(dump).dump(values, out);
        }
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object value = into.get(entry.getKey());
            if (value == null) {
                into.put(entry.getKey(), entry.getValue());
            } else if (value instanceof Map && entry.getValue() instanceof Map) {
                merge((Map<String, Object>) value, (Map<String, Object>) entry.getValue());
            }
        }
    }
}
