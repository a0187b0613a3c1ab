package org.bukkit.configuration.file;

import java.util.List;
import java.util.Map;

/** Stand-in for Paper's FileConfiguration. */
public class FileConfiguration {

    private final Map<String, Object> values;

    public FileConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    public List<String> getStringList(String path) {
        // Top-level keys only; Paper follows dotted paths.
        return values.get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }
}
