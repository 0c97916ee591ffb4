package org.bukkit.configuration;

/**
 * Stand-in for the Bukkit API's configuration options: only the path separator, shared by a root
 * and all its sections.
 */
public class ConfigurationOptions {

    private char pathSeparator = '.';

    public char pathSeparator() {
        return pathSeparator;
    }

    public ConfigurationOptions pathSeparator(char value) {
        pathSeparator = value;
        return this;
    }
}
