package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stand-in for the Bukkit API's plugin base class: the members the plug-in calls, with its
 * config.yml in the data folder that the server hands in.
 */
public abstract class JavaPlugin {

    private File dataFolder;
    private FileConfiguration config;

    /**
     * Stand-in only: the server hands in the data folder before it calls onEnable.
     */
    public final void init(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /**
     * @return false to have the server send the command's usage
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(configFile());
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            System.out.println("Could not save config to " + configFile() + ": " + e);
        }
    }

    /**
     * Copies the config.yml that the plugin's jar holds into the data folder, unless one is there.
     */
    public void saveDefaultConfig() {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (in != null && !configFile().exists()) {
                dataFolder.mkdirs();
                Files.copy(in, configFile().toPath());
            }
        } catch (IOException e) {
            System.out.println("Could not save config to " + configFile() + ": " + e);
        }
    }
}
