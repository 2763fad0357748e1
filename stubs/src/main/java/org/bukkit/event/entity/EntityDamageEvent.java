// Stand-in for Bukkit's damage event.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

/**
 * Carries no damage amount or cause.
 */
public class EntityDamageEvent {

	final Player entity;
	boolean cancelled;

	public EntityDamageEvent(Player entity) {
		this.entity = entity;
	}

	public Player getEntity() {
		return entity;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
