// Stand-in for Bukkit's console.
package org.bukkit.command;

public class ConsoleCommandSender extends CommandSender {

	public ConsoleCommandSender() {
		super("CONSOLE");
		op = true;
	}
}
