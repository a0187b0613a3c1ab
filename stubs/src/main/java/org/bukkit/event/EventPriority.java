package org.bukkit.event;

/** Stand-in for Paper's EventPriority. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
