package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Stand-in for Paper's BukkitRunnable. */
public abstract class BukkitRunnable implements Runnable, BukkitTask {

    private boolean cancelled;
    private long next, period;

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        // A delay of 0 runs the task on the next tick, as on a real server.
        next = Bukkit.getServer().currentTick + Math.max(delay, 1);
        this.period = period;
        // A second call schedules again. Bukkit throws IllegalStateException instead.
        Bukkit.getServer().tasks.add(this);
        return this;
    }

    /** Runs the task when it is due at this tick. */
    public void tick(long tick) {
        if (!cancelled && tick >= next) {
            next = tick + period;
            run();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
