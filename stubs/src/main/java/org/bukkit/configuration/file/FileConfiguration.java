package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationOptions;
import org.bukkit.configuration.MemorySection;

/**
 * Stand-in for the Bukkit API's file configuration: a root section that can be written to a file.
 */
public abstract class FileConfiguration extends MemorySection {

    protected FileConfiguration() {
        super(new ConfigurationOptions());
    }

    public ConfigurationOptions options() {
        return getOptions();
    }

    public abstract String saveToString();

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}
