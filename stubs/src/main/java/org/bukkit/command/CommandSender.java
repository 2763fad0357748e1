// Stand-in for Bukkit's command sender.
package org.bukkit.command;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;

public class CommandSender {

	public boolean op;
	public final Set<String> permissions = new HashSet<>();
	final String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	/**
	 * Ops get every node; Bukkit follows each permission's default.
	 */
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	public void sendMessage(String message) {
		Bukkit.server.print("[" + name + "] " + message);
	}
}
