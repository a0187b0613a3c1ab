package org.bukkit;

import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;

import standin.Console;

/** Stand-in for Paper's Bukkit. */
public final class Bukkit {

    private static Server server;

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.players.values().stream().filter(Player::isOnline).toList();
    }

    private static Player find(Predicate<Player> test) {
        return getOnlinePlayers().stream().filter(test).findFirst().orElse(null);
    }

    public static Player getPlayer(UUID id) {
        return find(p -> p.getUniqueId().equals(id));
    }

    public static Player getPlayerExact(String name) {
        return find(p -> p.getName().equalsIgnoreCase(name));
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return server.players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst()
                .orElseGet(() -> new Console.StandinPlayer(null, id));
    }

    /**
     * Prints one line instead of sending it to each player as Paper does.
     */
    public static int broadcastMessage(String message) {
        server.print(message);
        return getOnlinePlayers().size();
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.console;
    }

    /** Runs a plugin's command through its executor; any other line is printed as run by the server. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = server.commands.get(words[0]);
        if (command == null) {
            // Unknown commands print and return true here; Paper reports them as unknown and
            // returns false.
            server.print("Server ran: " + commandLine);
            return true;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
