/*
 * Ties the event's parts together when the plugin starts and shuts them down when it stops. On
 * enable it writes the default config, builds the reward manager and then the assassin manager
 * that needs it, uses one command object as both executor and tab completer, registers the death
 * listener, and starts the repeating action-bar task. On disable it ends any running event, which
 * announces a winner and clears target and kill data, then cancels the task. The getters return
 * the instances created on enable, and null before it runs.
 */
package com.calriria.assassin;

import com.calriria.assassin.command.AssassinCommand;
import com.calriria.assassin.listener.PlayerEventListener;
import com.calriria.assassin.manager.AssassinManager;
import com.calriria.assassin.task.ActionBarTask;
import com.calriria.assassin.util.RewardManager;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class AssassinPlugin extends JavaPlugin {

    private AssassinManager assassinManager;
    private RewardManager rewardManager;
    private ActionBarTask actionBarTask;

    @Override
    public void onEnable() {
        // Load default configuration
        saveDefaultConfig();

        // Initialize Reward Manager
        rewardManager = new RewardManager(this);

        // Initialize Core Manager
        assassinManager = new AssassinManager(this, rewardManager);

        // Register Command and TabCompleter
        PluginCommand command = getCommand("assassin");
        // getCommand gives null when plugin.yml declares no such command; enabling then still
        // finishes, but /assassin stays unhandled.
        if (command != null) {
            AssassinCommand executor = new AssassinCommand(assassinManager, rewardManager);
            command.setExecutor(executor);
            command.setTabCompleter(executor);
        } else {
            getLogger().severe("Failed to register /assassin command. Check plugin.yml!");
        }

        // Register Player Death Listener
        getServer().getPluginManager().registerEvents(new PlayerEventListener(assassinManager), this);

        // Start Action Bar display task (refreshes every 5 ticks / 0.25 seconds)
        actionBarTask = new ActionBarTask(assassinManager);
        // The first argument is the delay before the first run, so the bar appears on the next
        // tick.
        actionBarTask.runTaskTimer(this, 0L, 5L);

        getLogger().info("AssassinEvent plugin has been enabled successfully!");
    }

    @Override
    public void onDisable() {
        // Clean up manager state if an event is running
        if (assassinManager != null && assassinManager.isActive()) {
            // Stopping here lets a shutdown during an event still broadcast its result and may
            // reward an online winner.
            assassinManager.stopEvent();
        }

        // Cancel task
        if (actionBarTask != null && !actionBarTask.isCancelled()) {
            // The null check covers an enable that failed before the task was created.
            actionBarTask.cancel();
        }

        getLogger().info("AssassinEvent plugin has been disabled.");
    }

    public AssassinManager getAssassinManager() {
        return assassinManager;
    }

    public RewardManager getRewardManager() {
        return rewardManager;
    }
}
