package org.bukkit;

/** Stand-in for Paper's World. */
public interface World {
}
