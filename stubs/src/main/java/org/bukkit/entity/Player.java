// Stand-in for Bukkit's player.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	public boolean online;
	public Location location;

	public Player(String name, Location location) {
		super(name);
		this.location = location;
	}

	public Location getLocation() {
		return location.clone();
	}

	/**
	 * Fires no PlayerTeleportEvent and returns nothing, unlike Bukkit.
	 */
	public void teleport(Location location) {
		this.location = location.clone();
		Bukkit.server.print(getName() + " teleported to " + location);
	}

	public boolean isOnline() {
		return online;
	}

	public String getDisplayName() {
		return getName();
	}
}
