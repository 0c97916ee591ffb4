/*
 * Keeps values in insertion order; unlike Bukkit's MemorySection it has no defaults and no parent
 * or path of its own.
 */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Stand-in for the Bukkit API's in-memory section: keys kept in order, paths split by the
 * separator that the root's options hold at each call.
 */
public class MemorySection implements ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final ConfigurationOptions options;

    protected MemorySection(ConfigurationOptions options) {
        this.options = options;
    }

    protected ConfigurationOptions getOptions() {
        return options;
    }

    /**
     * @return the section that holds the last part of the path, created on the way when asked, or
     *         null when a part is missing
     */
    private MemorySection parentOf(String[] parts, boolean create) {
        MemorySection section = this;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = section.values.get(parts[i]);
            if (!(child instanceof MemorySection)) {
                if (!create) {
                    return null;
                }
                child = new MemorySection(options);
                section.values.put(parts[i], child);
            }
            section = (MemorySection) child;
        }
        return section;
    }

    private String[] split(String path) {
        return path.split(Pattern.quote(String.valueOf(options.pathSeparator())), -1);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof MemorySection) {
                for (String key : ((MemorySection) entry.getValue()).getKeys(true)) {
                    keys.add(entry.getKey() + options.pathSeparator() + key);
                }
            }
        }
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public Object get(String path) {
        // An empty path splits into one empty key and finds nothing here; Bukkit's get returns the
        // section itself for it.
        String[] parts = split(path);
        MemorySection parent = parentOf(parts, false);
        return parent == null ? null : parent.values.get(parts[parts.length - 1]);
    }

    @Override
    public void set(String path, Object value) {
        String[] parts = split(path);
        if (value == null) {
            MemorySection parent = parentOf(parts, false);
            if (parent != null) {
                parent.values.remove(parts[parts.length - 1]);
            }
        } else {
            parentOf(parts, true).values.put(parts[parts.length - 1], value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        MemorySection section = new MemorySection(options);
        set(path, section);
        return section;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @Override
    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            // Every item becomes text, null and maps included; Bukkit's getStringList keeps only
            // strings and primitive wrappers.
            for (Object item : (List<?>) value) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    /**
     * @return the values as plain nested maps, sections turned into their keys
     */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof MemorySection ? ((MemorySection) value).toMap() : value));
        return map;
    }

    /**
     * Copies plain nested maps in, each map becoming a section.
     */
    protected void fromMap(Map<?, ?> map) {
        map.forEach((key, value) -> {
            Object stored = value;
            if (value instanceof Map) {
                MemorySection section = new MemorySection(options);
                section.fromMap((Map<?, ?>) value);
                stored = section;
            }
            values.put(String.valueOf(key), stored);
        });
    }
}
