/*
 * Runs on each scheduler tick it is given and rewrites the action bar of every online player who
 * has a target while an event is running. For each player it looks up the target in the manager.
 * It then shows one of three texts: offline, in another world, or a rounded distance colored by
 * how close the target is. Players without a target receive no update, so their last bar simply
 * fades.
 */
package com.calriria.assassin.task;

import com.calriria.assassin.manager.AssassinManager;

import java.util.UUID;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ActionBarTask extends BukkitRunnable {

    private final AssassinManager manager;

    public ActionBarTask(AssassinManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!manager.isActive()) {
            return;
        }

        for (Player player : Bukkit.getOnlinePlayers()) {
            UUID targetId = manager.getTarget(player.getUniqueId());
            if (targetId == null) {
                continue; // Player has no target
            }

            Player target = Bukkit.getPlayer(targetId);
            String actionbarText;

            // Bukkit.getPlayer returns null for offline players, and the stored name of an offline
            // player can be null, hence the "Unknown" fallback.
            if (target == null || !target.isOnline()) {
                // Target offline
                String targetName = Bukkit.getOfflinePlayer(targetId).getName();
                if (targetName == null) targetName = "Unknown";
                actionbarText = "§fTarget: " + targetName + " §7| §7Location: §c§oOffline";
            } else if (!player.getWorld().equals(target.getWorld())) {
                // Target is in a different world/dimension
                actionbarText = "§fTarget: " + target.getName() + " §7| §7Location: §d§oIn another dimension";
            } else {
                // Target is in the same world - calculate distance
                double distance = player.getLocation().distance(target.getLocation());
                // The world check above is required because Location.distance throws for locations
                // in different worlds; rounding happens before the color choice, so 50.4 becomes
                // 50 (red) while 50.5 becomes 51 (yellow).
                long meters = Math.round(distance);
                
                // Color based on distance: Green (>200m), Yellow (51-200m), Red (<=50m)
                String colorCode;
                if (meters > 200) {
                    colorCode = "§a"; // Green
                } else if (meters > 50) {
                    colorCode = "§e"; // Yellow
                } else {
                    colorCode = "§c"; // Red
                }

                actionbarText = "§fTarget: " + target.getName() + " §7| §7Distance: " + colorCode + meters + "m";
            }

            // legacySection turns the § color codes into an Adventure component, which
            // sendActionBar expects.
            player.sendActionBar(LegacyComponentSerializer.legacySection().deserialize(actionbarText));
        }
    }
}
