// Stand-in for Bukkit's damage by an entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class EntityDamageByEntityEvent extends EntityDamageEvent {

	final Player damager;

	public EntityDamageByEntityEvent(Player damager, Player entity) {
		super(entity);
		this.damager = damager;
	}

	public Player getDamager() {
		return damager;
	}
}
