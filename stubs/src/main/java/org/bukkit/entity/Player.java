package org.bukkit.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** Stand-in for Paper's Player. */
public interface Player extends OfflinePlayer, CommandSender {

    Location getLocation();

    World getWorld();

    Player getKiller();

    void sendActionBar(Component message);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
