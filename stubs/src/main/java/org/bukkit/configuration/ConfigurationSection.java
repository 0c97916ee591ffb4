package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Bukkit API's configuration section: values under keys, nested sections
 * reached by paths whose parts are split by the root's path separator.
 */
public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    Object get(String path);

    /**
     * Stores the value at the path, creating the sections on the way; null removes it.
     */
    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    ConfigurationSection getConfigurationSection(String path);

    boolean isConfigurationSection(String path);

    String getString(String path);

    int getInt(String path);

    List<String> getStringList(String path);
}
