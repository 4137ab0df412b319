// Stand-in for the Bukkit API: YamlConfiguration, read and written with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists() && fromYaml(new Yaml().load(Files.readString(file.toPath()))) instanceof Map<?, ?> data) {
                config.data.putAll((Map<String, Object>) data);
            }
        } catch (IOException e) {
            // Bukkit logs a read failure and returns the empty configuration; this stub throws.
            throw new UncheckedIOException(e);
        }
        return config;
    }

    @Override
    public void save(File file) throws IOException {
        Files.writeString(file.toPath(), new Yaml().dump(toYaml(data)));
    }

    private static Object fromYaml(Object value) {
        if (!(value instanceof Map<?, ?> map)) {
            return value;
        }
        // Only Location is rebuilt from a map tagged with '=='. Bukkit rebuilds any registered
        // serializable type, and its Location also keeps yaw and pitch.
        if ("org.bukkit.Location".equals(map.get("=="))) {
            return new Location(Bukkit.getWorld((String) map.get("world")), ((Number) map.get("x")).doubleValue(),
                    ((Number) map.get("y")).doubleValue(), ((Number) map.get("z")).doubleValue());
        }
        Map<String, Object> section = new LinkedHashMap<>();
        map.forEach((key, entry) -> section.put(String.valueOf(key), fromYaml(entry)));
        return section;
    }

    private static Object toYaml(Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Location location) {
            map.put("==", "org.bukkit.Location");
            map.put("world", location.getWorld().getName());
            map.put("x", location.getX());
            map.put("y", location.getY());
            map.put("z", location.getZ());
        } else if (value instanceof Map<?, ?> section) {
            section.forEach((key, entry) -> map.put((String) key, toYaml(entry)));
        } else {
            return value;
        }
        return map;
    }
}
