package org.bukkit.command;

/** Stand-in for Paper's ConsoleCommandSender. */
public interface ConsoleCommandSender extends CommandSender {
}
