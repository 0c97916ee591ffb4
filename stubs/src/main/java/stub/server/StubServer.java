package stub.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server, not a game server: a console that loads the plugin jars in
 * plugins/, enables them, runs typed commands as the console or as named players, and disables
 * the plugins on "stop" or at the end of input.
 */
public class StubServer {

    private final File pluginsFolder;
    private final PrintStream out;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Map<String, Object>> descriptions = new ArrayList<>();
    private final Map<String, StubPlayer> players = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final CommandSender console = new Sender("CONSOLE");

    public StubServer(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new File("plugins"), System.out);
        File[] jars = server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}));
        }
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.disable();
    }

    /**
     * Loads a plugin as a server does: reads the plugin.yml that the class loader holds, creates
     * its main class and hands it the data folder plugins/&lt;name&gt;/.
     */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, (String) description.get("name")));
        plugins.add(plugin);
        descriptions.add(description);
        return plugin;
    }

    public void enable() {
        plugins.forEach(JavaPlugin::onEnable);
    }

    public void disable() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    /**
     * Runs one console line: op, tp, as, or a command run as the console.
     */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "":
                return;
            case "op":
                ops.add(words[1]);
                return;
            case "tp":
                player(words[1]).location = new Location(Bukkit.loadWorld(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), Double.parseDouble(words[5]));
                return;
            case "as":
                dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                return;
            default:
                dispatch(console, words);
        }
    }

    private StubPlayer player(String name) {
        return players.computeIfAbsent(name, StubPlayer::new);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> section(Map<String, Object> description, String key) {
        Map<String, Map<String, Object>> section = (Map<String, Map<String, Object>>) description.get(key);
        return section == null ? Map.of() : section;
    }

    /**
     * Finds the command by its name in a plugin.yml and hands it to that plugin; when the plugin
     * returns false the sender gets the command's usage.
     */
    private void dispatch(CommandSender sender, String[] words) {
        String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        for (int i = 0; i < plugins.size(); i++) {
            for (Map.Entry<String, Map<String, Object>> command : section(descriptions.get(i), "commands").entrySet()) {
                if (command.getKey().equalsIgnoreCase(label)) {
                    if (!plugins.get(i).onCommand(sender, new Command(command.getKey()), label, args)) {
                        Object usage = command.getValue() == null ? null : command.getValue().get("usage");
                        for (String usageLine : String.valueOf(usage == null ? "/<command>" : usage).split("\n")) {
                            sender.sendMessage(usageLine.replace("<command>", label));
                        }
                    }
                    return;
                }
            }
        }
        sender.sendMessage("Unknown command");
    }

    /**
     * A player holds a permission as its plugin.yml default says; one that no plugin.yml declares
     * is held by ops alone.
     */
    private boolean permitted(String permission, boolean op) {
        for (Map<String, Object> description : descriptions) {
            Map<String, Map<String, Object>> declared = section(description, "permissions");
            if (declared.containsKey(permission)) {
                Map<String, Object> attributes = declared.get(permission);
                String given = String.valueOf(attributes == null ? "op" : attributes.getOrDefault("default", "op"));
                switch (given.toLowerCase()) {
                    case "true":
                        return true;
                    case "false":
                        return false;
                    case "not op":
                        return !op;
                    default:
                        return op;
                }
            }
        }
        return op;
    }

    /**
     * A player, or with every permission the console; messages to it are printed.
     */
    private class Sender implements CommandSender {

        private final String name;

        Sender(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return this == console || permitted(permission, ops.contains(name));
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /**
     * A player stands in world "world" at 0 64 0 when first named.
     */
    private class StubPlayer extends Sender implements Player {

        private Location location = new Location(Bukkit.loadWorld("world"), 0, 64, 0);

        StubPlayer(String name) {
            super(name);
        }

        @Override
        public Location getLocation() {
            return location;
        }
    }
}
