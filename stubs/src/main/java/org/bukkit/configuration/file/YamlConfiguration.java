package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Stand-in for the Bukkit API's YAML configuration, read and written through SnakeYAML.
 */
public class YamlConfiguration extends FileConfiguration {

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options);
    }

    @Override
    public String saveToString() {
        Map<String, Object> map = toMap();
        return map.isEmpty() ? "" : yaml().dump(map);
    }

    /**
     * @return the file's configuration; empty when the file is missing or cannot be read
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) {
            return config;
        }
        try {
            Object loaded = yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8));
            // A top level that is not a map loads empty here with no message; Bukkit reports it as
            // invalid.
            if (loaded instanceof Map) {
                config.fromMap((Map<?, ?>) loaded);
            }
        } catch (IOException | YAMLException e) {
            System.out.println("Cannot load " + file + ": " + e);
        }
        return config;
    }
}
