// Stand-in for Bukkit's death event.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/**
 * In Bukkit it extends EntityDeathEvent.
 */
public class PlayerDeathEvent extends PlayerEvent {

	public PlayerDeathEvent(Player player) {
		super(player);
	}

	public Player getEntity() {
		return getPlayer();
	}
}
