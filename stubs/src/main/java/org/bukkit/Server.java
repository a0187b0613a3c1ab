package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

/** Stand-in for the Paper server: its players, commands and tasks, and what they are shown. */
public class Server {

    /** Every player who has joined, by name, online or not. */
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    public int currentTick;
    private final PluginManager pluginManager = new PluginManager();

    final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            print(message);
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    /** Prints a line as the players or the console see it, with colour codes shown as & codes. */
    public void print(String line) {
        System.out.println(line.replace('§', '&'));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** One server tick: runs the tasks that are due. */
    public void tick() {
        currentTick++;
        List.copyOf(tasks).forEach(task -> task.tick(currentTick));
    }
}
