/*
 * Round-trips a Configurable_v2 subclass through its YAML file. A first instance loads a file that
 * holds only an old Version, changes the fields and saves. A second instance then loads what was
 * written. The Settings fields cover the value kinds the test expects to survive: integer and enum
 * lists, an enum, a map, a StringSerializable and strings. The final checks pin what the file must
 * not hold: the private Hidden field and the private static Limit.
 */
package nl.nordetix.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.PrintStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.server.StubServer;

class Configurable_v2Test {

    enum Rank {
        LOW, HIGH
    }

    /**
     * Its public String constructor is what StringSerializable asks for, so the stored text can
     * rebuild the value on load.
     */
    public static class Point implements StringSerializable {
        final String text;

        public Point(String text) {
            this.text = text;
        }

        @Override
        public String serialize() {
            return text;
        }
    }

    static class Settings extends Configurable_v2 {
        Settings(JavaPlugin plugin) {
            super(plugin, Settings.class);
        }

        public final String Unset = null;
        private static final int Limit = 3;
        public List<Integer> Counts = new ArrayList<>(List.of(1));
        public List<Rank> Ranks = new ArrayList<>(List.of(Rank.LOW));
        public Rank Top = Rank.LOW;
        public HashMap<String, Object> Limits = new HashMap<>();
        public Point Spawn = new Point("0,0");
        public final String Version = "2";
        private int Hidden = 7;
    }

    @TempDir
    File folder;

    @Test
    void fieldsComeBackAsSaved() throws Exception {
        StubServer server = new StubServer(new File(folder, "plugins"), new PrintStream(OutputStream.nullOutputStream()));
        JavaPlugin plugin = server.load(getClass().getClassLoader());
        File file = new File(plugin.getDataFolder(), "Settings.yml");
        plugin.getDataFolder().mkdirs();
        // Seeds the file with an older Version, so the later check that the file reads "2" shows
        // the final field's value replaced what was on disk.
        Files.writeString(file.toPath(), "Version: '1'\n");

        Settings saved = new Settings(plugin);
        saved.load();
        // Loading alone is expected to write the field defaults into the file.
        assertEquals("LOW", YamlConfiguration.loadConfiguration(file).getString("Top"));
        saved.Counts = List.of(2, 3);
        saved.Ranks = List.of(Rank.HIGH, Rank.LOW);
        saved.Top = Rank.HIGH;
        saved.Limits.put("apply", 3);
        saved.Spawn = new Point("4,5");
        saved.save();

        // A fresh instance starts from the defaults, so each match below must come from the file,
        // not from the first instance.
        Settings loaded = new Settings(plugin);
        loaded.load();
        assertEquals(List.of(Rank.HIGH, Rank.LOW), loaded.Ranks);
        assertEquals(Rank.HIGH, loaded.Top);
        assertEquals(Map.of("apply", 3), loaded.Limits);
        assertEquals("4,5", loaded.Spawn.text);
        assertEquals(List.of(2, 3), loaded.Counts);
        YamlConfiguration written = YamlConfiguration.loadConfiguration(file);
        assertEquals("2", written.getString("Version"));
        assertFalse(written.contains("Hidden"));
        assertFalse(written.contains("Limit"));
    }
}
