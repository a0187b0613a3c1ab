package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Paper server's console: loads plugin jars, then runs a line of input each. */
public final class Console {

    private final Server server = new Server();

    public static void main(String[] jars) throws Exception {
        new Console().run(jars, new BufferedReader(new InputStreamReader(System.in)));
    }

    /** Enables the plugins, runs each line of input until "stop" or its end, then disables them. */
    public void run(String[] jars, BufferedReader input) throws Exception {
        Bukkit.setServer(server);
        List<JavaPlugin> plugins = new ArrayList<>();
        for (String jar : jars) {
            plugins.add(JavaPlugin.load(new File(jar)));
        }
        plugins.forEach(JavaPlugin::onEnable);
        for (String line; (line = input.readLine()) != null && !line.equals("stop"); ) {
            try {
                if (!line.isBlank()) {
                    handle(line, line.split(" "));
                }
            } catch (Exception e) {
                server.print("Error: " + e);
            }
        }
        plugins.forEach(JavaPlugin::onDisable);
    }

    private void handle(String line, String[] words) throws Exception {
        switch (words[0]) {
            case "join" -> {
                StandinPlayer p = (StandinPlayer) server.players.computeIfAbsent(words[1],
                        name -> new StandinPlayer(name, UUID.nameUUIDFromBytes(name.getBytes())));
                // Unlike Paper, no join event is called; only the flag and location change.
                p.online = true;
                if (words.length > 2 || p.location == null) {
                    p.location = location(words.length > 2 ? words : "join - world 0 0 0".split(" "));
                }
            }
            // No quit event is called, as Paper would.
            case "quit" -> player(words[1]).online = false;
            // Takes a world before the coordinates, unlike vanilla tp, and calls no teleport
            // event.
            case "tp" -> player(words[1]).location = location(words);
            case "kill", "die" -> {
                StandinPlayer victim = player(words[words.length - 1]);
                // The killer is the first name on the line, not taken from combat as on Paper.
                victim.killer = words[0].equals("kill") ? player(words[1]) : null;
                server.getPluginManager().callEvent(new PlayerDeathEvent(victim));
            }
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    server.tick();
                }
            }
            case "as" -> Bukkit.dispatchCommand(player(words[1]), line.substring(words[0].length() + words[1].length() + 2));
            case "tab" -> {
                String[] commandWords = line.substring(4).split(" ", -1);
                server.print(String.valueOf(server.commands.get(commandWords[0])
                        .tabComplete(Bukkit.getConsoleSender(), commandWords[0], Arrays.copyOfRange(commandWords, 1, commandWords.length))));
            }
            default -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line);
        }
    }

    private StandinPlayer player(String name) {
        StandinPlayer player = (StandinPlayer) Bukkit.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private Location location(String[] words) {
        return new Location(new StandinWorld(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
    }

    /** Stand-in for a world on the Paper server: worlds of one name are equal. */
    record StandinWorld(String name) implements World {
    }

    /** Stand-in for a player on the Paper server: what they are sent is printed under their name. */
    public static class StandinPlayer implements Player {

        private final String name;
        private final UUID id;
        private boolean online;
        private Location location;
        private Player killer;

        public StandinPlayer(String name, UUID id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public UUID getUniqueId() {
            return id;
        }

        public boolean isOnline() {
            return online;
        }

        public Location getLocation() {
            return location;
        }

        public World getWorld() {
            return location.getWorld();
        }

        public Player getKiller() {
            return killer;
        }

        public void sendMessage(String message) {
            Bukkit.getServer().print("[" + name + "] " + message);
        }

        public void sendActionBar(Component message) {
            Bukkit.getServer().print("[" + name + " action bar] " + LegacyComponentSerializer.legacyAmpersand().serialize(message));
        }

        public void playSound(Location location, Sound sound, float volume, float pitch) {
            // Ignores location, volume and pitch, which Paper uses to play the sound.
            Bukkit.getServer().print("[" + name + " sound] " + sound);
        }
    }
}
