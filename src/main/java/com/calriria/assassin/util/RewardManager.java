package com.calriria.assassin.util;

import com.calriria.assassin.AssassinPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Hands out the event's reward: each line of reward-commands in config.yml runs as the console,
 * with %player% standing for the player's name.
 */
public class RewardManager {

    private final AssassinPlugin plugin;

    public RewardManager(AssassinPlugin plugin) {
        this.plugin = plugin;
    }

    public void giveRewardToPlayer(Player player) {
        // A missing reward-commands key gives an empty list, so only the message below is sent.
        for (String command : plugin.getConfig().getStringList("reward-commands")) {
            // Every %player% in the line is replaced, and the command runs as the console, not as
            // the player.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player.getName()));
        }
        player.sendMessage("§a[Assassin] You have received the event reward!");
    }
}
