package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Bukkit API's static gateway to the server: only the members the plug-in
 * calls, backed by the worlds of the stand-in server.
 */
public final class Bukkit {

    private static final Map<String, World> worlds = new ConcurrentHashMap<>();

    private Bukkit() {
    }

    /**
     * @return the loaded world with this name, or null when there is none
     */
    public static World getWorld(String name) {
        return worlds.get(name);
    }

    /**
     * Stand-in only: the server loads a world the first time it is named.
     */
    public static World loadWorld(String name) {
        return worlds.computeIfAbsent(name, n -> () -> n);
    }
}
