package org.bukkit;

/**
 * Stand-in for the Bukkit API's world: only its name.
 */
public interface World {

    String getName();
}
