/*
 * Passes player deaths to the assassin manager while an event is running. A death is passed on
 * only when it has a killing player who is not the victim.
 */
package com.calriria.assassin.listener;

import com.calriria.assassin.manager.AssassinManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerEventListener implements Listener {

    private final AssassinManager assassinManager;

    public PlayerEventListener(AssassinManager assassinManager) {
        this.assassinManager = assassinManager;
    }

    /**
     * ignoreCancelled skips deaths that an earlier handler cancelled, and HIGH priority runs this
     * after lower-priority handlers.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (!assassinManager.isActive()) {
            return;
        }

        Player victim = event.getEntity();
        Player killer = victim.getKiller();

        // Only process player-against-player kills
        if (killer != null && !killer.equals(victim)) {
            assassinManager.handleKill(killer, victim);
        }
    }
}
