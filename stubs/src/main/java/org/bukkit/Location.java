// Stand-in for Bukkit's location.
package org.bukkit;

public class Location {

	World world;
	double x, y, z;
	float yaw, pitch;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getYaw() {
		return yaw;
	}

	public float getPitch() {
		return pitch;
	}

	public void setYaw(float yaw) {
		this.yaw = yaw;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public Location clone() {
		Location copy = new Location(world, x, y, z);
		copy.yaw = yaw;
		copy.pitch = pitch;
		return copy;
	}

	/**
	 * Prints world x,y,z; Bukkit's Location prints Location{world=...,x=...}.
	 */
	public String toString() {
		return world.name + " " + x + "," + y + "," + z;
	}
}
