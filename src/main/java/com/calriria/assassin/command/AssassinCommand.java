/*
 * Routes /assassin subcommands to the event manager or the reward manager, answers the sender, and
 * suggests completions for the same command. start and stop only speak when the manager refuses
 * them. status prints whether an event runs, then one line for each entry in the manager's
 * assassin-to-target map. reward hands the configured reward to a named online player.
 */
package com.calriria.assassin.command;

import com.calriria.assassin.manager.AssassinManager;
import com.calriria.assassin.util.RewardManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles /assassin start, stop, status and reward, and completes them and online players' names.
 */
public class AssassinCommand implements CommandExecutor, TabCompleter {

    private static final List<String> SUBCOMMANDS = List.of("start", "stop", "status", "reward");

    private final AssassinManager assassinManager;
    private final RewardManager rewardManager;

    public AssassinCommand(AssassinManager assassinManager, RewardManager rewardManager) {
        this.assassinManager = assassinManager;
        this.rewardManager = rewardManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Lowercased, so START works too; with no arguments sub is empty and falls through to the
        // usage line.
        String sub = args.length > 0 ? args[0].toLowerCase() : "";

        if (sub.equals("start")) {
            // Only a false result is answered here, and it is reported as too few players.
            if (!assassinManager.startEvent()) {
                sender.sendMessage("§c[Assassin] At least 2 players must be online to start the event.");
            }
        } else if (sub.equals("stop")) {
            if (!assassinManager.stopEvent()) {
                sender.sendMessage("§c[Assassin] No event is running.");
            }
        } else if (sub.equals("status")) {
            sender.sendMessage(assassinManager.isActive() ? "§a[Assassin] The event is running." : "§7[Assassin] No event is running.");
            // One line per assassin, e.g. Alice targets Bob with 0 kill(s); kills are looked up by
            // the assassin's id.
            for (Map.Entry<UUID, UUID> entry : assassinManager.getAssassinToTargetMap().entrySet()) {
                sender.sendMessage("§7[Assassin] §f" + nameOf(entry.getKey()) + " §7targets §f" + nameOf(entry.getValue())
                        + " §7with §a" + assassinManager.getKills(entry.getKey()) + " kill(s)");
            }
        } else if (sub.equals("reward") && args.length > 1) {
            // Hands out a reward that stopEvent left pending for an offline winner.
            Player player = Bukkit.getPlayerExact(args[1]);
            // getPlayerExact finds only online players, so an offline name is refused.
            if (player == null) {
                sender.sendMessage("§c[Assassin] Player " + args[1] + " is not online.");
            } else {
                rewardManager.giveRewardToPlayer(player);
                sender.sendMessage("§a[Assassin] Gave the event reward to §e" + player.getName() + "§a.");
            }
        } else {
            // Reached for an unknown or missing subcommand, and for reward with no player name.
            sender.sendMessage("§c[Assassin] Usage: /" + label + " <start|stop|status|reward <player>>");
        }
        // Always true, so the server never adds its own usage text.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            options.addAll(SUBCOMMANDS);
        } else if (args.length == 2 && args[0].equalsIgnoreCase("reward")) {
            Bukkit.getOnlinePlayers().forEach(player -> options.add(player.getName()));
        }
        // Keeps the options that start with the word being typed, ignoring case: st leaves start,
        // stop and status, and an empty last word keeps everything.
        options.removeIf(option -> !option.toLowerCase().startsWith(args[args.length - 1].toLowerCase()));
        return options;
    }

    private static String nameOf(UUID playerId) {
        // Looked up as an offline player so that assassins who left still show by name; when no
        // name is known, Unknown is printed.
        String name = Bukkit.getOfflinePlayer(playerId).getName();
        return name != null ? name : "Unknown";
    }
}
