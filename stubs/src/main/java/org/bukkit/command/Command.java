package org.bukkit.command;

/**
 * Stand-in for the Bukkit API's command: a command that a plugin.yml declares.
 */
public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The label a command is registered under, which is its name.
     */
    public String getLabel() {
        return name;
    }
}
