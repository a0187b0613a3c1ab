package com.calriria.assassin.manager;

import com.calriria.assassin.AssassinPlugin;
import com.calriria.assassin.util.RewardManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Holds the event state: a ring of assassin-to-target links and a kill count for each participant.
 * The maps are cleared at both start and stop, so no state carries over between events.
 */
public class AssassinManager {

    private final AssassinPlugin plugin;
    private final RewardManager rewardManager;

    private boolean active = false;

    // Maps AssassinUUID -> TargetUUID
    private final Map<UUID, UUID> assassinToTarget = new ConcurrentHashMap<>();
    // Maps PlayerUUID -> Kills count
    private final Map<UUID, Integer> playerKills = new ConcurrentHashMap<>();

    public AssassinManager(AssassinPlugin plugin, RewardManager rewardManager) {
        this.plugin = plugin;
        this.rewardManager = rewardManager;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Starts the Assassin Event and assigns targets in a circular ring.
     * Requires at least 2 online players.
     *
     * @return true if started successfully, false if fewer than 2 players are online
     */
    public boolean startEvent() {
        // The list is copied so it can be shuffled, since the server's online player collection is
        // not modified here.
        List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());
        if (onlinePlayers.size() < 2) {
            return false;
        }

        // Clear any existing stats
        assassinToTarget.clear();
        playerKills.clear();

        // Shuffle for random target assignments
        Collections.shuffle(onlinePlayers);

        // Create cyclic ring of targets (P0 -> P1 -> P2 -> ... -> PN -> P0)
        int count = onlinePlayers.size();
        // Each player targets the next one in the list, and the last wraps around to the first.
        // With 3 players, i=2 gives (2+1)%3 = 0, so everyone is hunted by exactly one other
        // player. With 2 players, the two simply target each other.
        for (int i = 0; i < count; i++) {
            Player assassin = onlinePlayers.get(i);
            Player target = onlinePlayers.get((i + 1) % count);

            assassinToTarget.put(assassin.getUniqueId(), target.getUniqueId());
            // Participants start at 0 kills. Players who join later get an entry only once they
            // score a kill.
            playerKills.put(assassin.getUniqueId(), 0);
        }

        // The flag is set only after the maps are filled, so the listener and the action bar never
        // see a half-built ring.
        active = true;

        // Broadcast announcement
        Bukkit.broadcastMessage("§8§m--------------------------------------------------");
        Bukkit.broadcastMessage("§c§l  ASSASSIN EVENT HAS STARTED!");
        Bukkit.broadcastMessage("§7  Everyone has been assigned a target player.");
        Bukkit.broadcastMessage("§7  Eliminate your target to gain points and claim their target!");
        Bukkit.broadcastMessage("§7  Track your target live using your Action Bar.");
        Bukkit.broadcastMessage("§8§m--------------------------------------------------");

        for (Player p : Bukkit.getOnlinePlayers()) {
            p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1.0f, 1.0f);
        }

        return true;
    }

    /**
     * Stops the currently active Assassin Event, calculates the winner, and distributes the reward.
     *
     * @return true if stopped successfully, false if no event was active.
     */
    public boolean stopEvent() {
        if (!active) {
            return false;
        }

        // The flag is cleared first, so kills that land during the shutdown announcement are
        // ignored.
        active = false;

        Bukkit.broadcastMessage("§8§m--------------------------------------------------");
        Bukkit.broadcastMessage("§c§l  ASSASSIN EVENT HAS ENDED!");

        // Find the winner (highest kills)
        UUID topPlayerId = null;
        // Because maxKills starts at 0, an event where nobody scores reports no winner. On a tie,
        // the first entry iterated wins, and the map gives no fixed order for that.
        int maxKills = 0;

        for (Map.Entry<UUID, Integer> entry : playerKills.entrySet()) {
            if (entry.getValue() > maxKills) {
                maxKills = entry.getValue();
                topPlayerId = entry.getKey();
            }
        }

        if (topPlayerId != null && maxKills > 0) {
            Player winner = Bukkit.getPlayer(topPlayerId);
            // A winner who logged off is named from offline player data. That name can be null if
            // the player was never seen before.
            String winnerName = winner != null ? winner.getName() : Bukkit.getOfflinePlayer(topPlayerId).getName();
            if (winnerName == null) winnerName = "Unknown";

            Bukkit.broadcastMessage("§e  WINNER: §f§l" + winnerName + " §7with §a§l" + maxKills + " kill(s)!");
            Bukkit.broadcastMessage("§8§m--------------------------------------------------");

            // Deliver reward
            if (winner != null && winner.isOnline()) {
                winner.playSound(winner.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
                rewardManager.giveRewardToPlayer(winner);
            } else {
                // Offline winner: no reward is given here, only logged
                plugin.getLogger().info("Winner " + winnerName + " is offline. Reward pending.");
            }
        } else {
            Bukkit.broadcastMessage("§7  No kills were recorded during this event.");
            Bukkit.broadcastMessage("§8§m--------------------------------------------------");
        }

        // Cleanup
        assassinToTarget.clear();
        playerKills.clear();

        return true;
    }

    /**
     * Called on player deaths. Increments kills and reassigns targets.
     *
     * @param killer The player who won the kill.
     * @param victim The player who was killed.
     */
    public void handleKill(Player killer, Player victim) {
        // Kills reported after the event stops are ignored.
        if (!active) {
            return;
        }

        UUID killerId = killer.getUniqueId();
        UUID victimId = victim.getUniqueId();

        // Check if the kill matches the killer's current target
        UUID currentTargetOfKiller = assassinToTarget.get(killerId);
        // A kill on your current target passes the victim's target on to the killer, so the ring
        // shrinks by one. Any other kill still scores a point but leaves all targets unchanged.
        if (currentTargetOfKiller != null && currentTargetOfKiller.equals(victimId)) {
            // Killer hit their target! Increment kills
            playerKills.put(killerId, playerKills.getOrDefault(killerId, 0) + 1);

            // Get victim's target
            UUID victimsTarget = assassinToTarget.get(victimId);

            // Remove victim from target map
            assassinToTarget.remove(victimId);

            // Assign victim's target to killer (if victim had a target and it isn't the killer)
            if (victimsTarget != null && !victimsTarget.equals(killerId)) {
                // The killer inherits the victim's target. For example, in the ring A→B→C→A, if A
                // kills B, then A now targets C.
                assassinToTarget.put(killerId, victimsTarget);
                
                Player newTargetPlayer = Bukkit.getPlayer(victimsTarget);
                String newTargetName = newTargetPlayer != null ? newTargetPlayer.getName() : "Unknown";
                
                killer.sendMessage("§a[Assassin] You eliminated your target §e" + victim.getName() + "§a!");
                killer.sendMessage("§7[Assassin] Your new target is: §f" + newTargetName);
            } else {
                // Victim had no target or was targeting the killer
                assassinToTarget.remove(killerId);
                
                // When the victim was targeting the killer, only two players remained in the ring.
                // The killer is then removed and has no target left.
                killer.sendMessage("§a[Assassin] You eliminated your target §e" + victim.getName() + "§a!");
                killer.sendMessage("§e[Assassin] You have no remaining targets!");
            }
            
            killer.playSound(killer.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.2f);
            Bukkit.broadcastMessage("§c§l[ASSASSIN] §e" + killer.getName() + " §7has eliminated their target §e" + victim.getName() + "§7!");
            
        } else {
            // Just a regular PvP kill (not targeted but still counts as 1 point!)
            playerKills.put(killerId, playerKills.getOrDefault(killerId, 0) + 1);
            // The victim keeps their own target here, and whoever was hunting the victim keeps
            // hunting them.
            killer.sendMessage("§a[Assassin] You eliminated §e" + victim.getName() + "§a (+1 kill)");
        }
    }

    /**
     * Gets the target UUID of a given player.
     *
     * @param assassinId Assassin's UUID.
     * @return Target's UUID, or null if no target.
     */
    public UUID getTarget(UUID assassinId) {
        return assassinToTarget.get(assassinId);
    }

    /**
     * Gets the kill count of a player during this event.
     *
     * @param playerId Player's UUID.
     * @return Kill count.
     */
    public int getKills(UUID playerId) {
        return playerKills.getOrDefault(playerId, 0);
    }

    /**
     * Returns the live map rather than a copy, so any change made by a caller alters the event
     * state directly.
     */
    public Map<UUID, UUID> getAssassinToTargetMap() {
        return assassinToTarget;
    }
}
