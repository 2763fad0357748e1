// Stand-in for Bukkit's static access to the server.
package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class Bukkit {

	public static Server server;

	/**
	 * Gives the server itself, which schedules tasks; Bukkit gives a separate BukkitScheduler.
	 */
	public static Server getScheduler() {
		return server;
	}

	public static List<Player> getOnlinePlayers() {
		return server.online();
	}

	public static void broadcastMessage(String message) {
		server.print("[broadcast] " + message);
	}

	public static World getWorld(String name) {
		return server.world.name.equals(name) ? server.world : null;
	}

	public static void dispatchCommand(CommandSender sender, String line) {
		server.dispatch(sender, line);
	}

	public static ConsoleCommandSender getConsoleSender() {
		return server.console;
	}
}
