/*
 * Detects idle players by sampling their pitch and yaw once every CheckInterval seconds and
 * running the config list Actions.<n>, where n grows with each unchanged sample. Tracking starts
 * after one interval on join, respawn or plugin enable, and check() then reschedules itself. A
 * setAfk action moves the player from `check` into `afk`, saves a return point in `aloc`, and
 * passes control to afkCheck(), which polls every 3 seconds until the view turns and then restarts
 * counting. The three collections are shared by all handlers; quit and death remove players from
 * them, and membership in `afk` drives damage cancelling.
 */
package fr.sollanor.xantiafk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.Configuration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.event.server.TabCompleteEvent;

public class Listeners implements Listener {
	
	/**
	 * Players with a live counting loop; a queued check step does nothing once its player is
	 * missing from this list.
	 */
	ArrayList<Player> check = new ArrayList<Player>();
	/**
	 * Players currently marked AFK; check() returns at once for them.
	 */
	ArrayList<Player> afk = new ArrayList<Player>();
	/**
	 * The spot where each player went AFK, used for the NoLonger.tpToBackLoc teleport back.
	 */
	HashMap<Player, Location> aloc = new HashMap<Player, Location>();
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		if(!isCheckable(e.getPlayer())) return;
		// The delay is in ticks at 20 per second, so a CheckInterval of 30 waits 600 ticks.
		Bukkit.getScheduler().runTaskLater(Main.instance, new Runnable() {
			@Override
			public void run() {
				check.add(e.getPlayer());
				check(e.getPlayer(), e.getPlayer().getLocation(), 0);
			}
		}, 20*Main.instance.getConfig().getInt("CheckInterval"));
	}
	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		if(!(e.getEntity() instanceof Player)) return;
		Player p = (Player) e.getEntity();
		Configuration cfg = Main.instance.getConfig();
		if(afk.contains(p)) {
			if(!cfg.getBoolean("OnAfk.damage")) {
				e.setCancelled(true);
			}
		}
	}
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e) {
		if(!(e.getEntity() instanceof Player)) return;
		if(!(e.getDamager() instanceof Player)) return;
		Player p = (Player) e.getEntity();
		Configuration cfg = Main.instance.getConfig();
		if(afk.contains(p)) {
			if(!cfg.getBoolean("OnAfk.damage")) {
				e.setCancelled(true);
				e.getDamager().sendMessage(cfg.getString("Messages.prefix").replace("&", "§")+" "+cfg.getString("Messages.nohurt").replace("&", "§"));
			}
		}
	}
	@EventHandler
	public void onTab(TabCompleteEvent e) {
		// Matches only when the buffer equals one of the three aliases followed by a single space,
		// and then leaves "reload" as the only suggestion.
		if(e.getBuffer().equalsIgnoreCase("/xaa ") || e.getBuffer().equalsIgnoreCase("/xantiafk ") || e.getBuffer().equalsIgnoreCase("/aa ")) {
			List<String> c = e.getCompletions();
			c.clear();
			c.add("reload");
			e.setCompletions(c);
		}
	}
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		Configuration cfg = Main.instance.getConfig();
		if(afk.contains(e.getPlayer())) {
			// The teleport runs before the entries are cleared, because the saved location is read
			// from aloc, which is emptied just below.
			if(cfg.getBoolean("NoLonger.tpToBackLoc")) e.getPlayer().teleport(aloc.get(e.getPlayer()));
		}
		check.remove(e.getPlayer());
		afk.remove(e.getPlayer());
		aloc.remove(e.getPlayer());
	}
	@EventHandler
	public void onLoad(PluginEnableEvent e) {
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(!isCheckable(p)) continue;
			// Skips players who are already tracked, so that a second loop is not started for
			// them.
			if(check.contains(p)) continue;
			check.add(p);
			Bukkit.getScheduler().runTaskLater(Main.instance, new Runnable() {
				@Override
				public void run() {
					check(p, p.getLocation(), 0);
				}
			}, 20*Main.instance.getConfig().getInt("CheckInterval"));
		}
	}
	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		Player p = e.getEntity();
		// Taking the player out of check makes the queued step return, and the loop is restarted
		// on respawn.
		if(check.contains(p)) {
			check.remove(p);
		}
		if(afk.contains(p)) {
			afk.remove(p);
		}
	}
	@EventHandler
	public void onRespawn(final PlayerRespawnEvent e) {
		Player p = e.getPlayer();
		if(!isCheckable(p)) return;
		Bukkit.getScheduler().runTaskLater(Main.instance, new Runnable() {
			@Override
			public void run() {
				check.add(p);
				check(p, p.getLocation(), 0);
			}
		}, 20*Main.instance.getConfig().getInt("CheckInterval"));
	}
	/**
	 * Called with num 1 from actions(). For a player who is not AFK it restarts counting from 0.
	 * Otherwise, after 60 ticks, an unchanged pitch and yaw repeats the poll from the current
	 * spot, and a changed view clears AFK, restarts counting, broadcasts Messages.nolonger if it
	 * is not empty, and may teleport the player back.
	 */
	public void afkCheck(final Player p, final Location loc, final int num) {
		if(!p.isOnline()) return;
		Configuration cfg = Main.instance.getConfig();
		if(check.contains(p)) check.remove(p);
		if(!afk.contains(p)) {
			check.add(p);
			check(p, p.getLocation(), 0);
		}
		else {
			Bukkit.getScheduler().runTaskLater(Main.instance, new Runnable() {
				@Override
				public void run() {
					if(num == 0) return;
					if(!afk.contains(p)) return;
					// Only the view direction is compared, with exact float equality, so walking
					// without turning the head still counts as idle.
					if((p.getLocation().getPitch() == loc.getPitch()) && (p.getLocation().getYaw() == loc.getYaw())){
						afkCheck(p, p.getLocation(), num+1);
					}
					else {
						afk.remove(p);
						check.add(p);
						check(p, p.getLocation(), 0);
						if(!cfg.getString("Messages.nolonger").isEmpty()) Bukkit.broadcastMessage(cfg.getString("Messages.prefix").replace("&", "§")+" "+cfg.getString("Messages.nolonger").replaceAll("%player%", p.getDisplayName()).replace("&", "§"));
						if(cfg.getBoolean("NoLonger.tpToBackLoc")) p.teleport(aloc.get(p));
					}
				}
			}, 20*3);
		}
	}
	/**
	 * The first step with num 0 only takes a fresh sample one interval later and continues with
	 * num 1. From there, an unchanged view gives i 2 and runs Actions.2, then Actions.3, and so
	 * on, while any turn of the view resets i to 0 and runs Actions.0.
	 */
	public void check(final Player p, final Location loc, final int num) {
		if(!p.isOnline()) return;
		if(afk.contains(p)) return;
		Bukkit.getScheduler().runTaskLater(Main.instance, new Runnable() {
			@Override
			public void run() {
				if(!check.contains(p)) return;
				if(num == 0) {
					check(p, p.getLocation(), num+1);
					return;
				}
				int i = num;
				boolean isNotMoving = (p.getLocation().getPitch() == loc.getPitch()) && (p.getLocation().getYaw() == loc.getYaw());
				if(isNotMoving) {
					i++;
				}
				else {
					i = 0;
				}
				// The player may have been marked AFK while this step was waiting.
				if(afk.contains(p)) return;
				// The actions run before the next step is queued, so once setAfk fires, check()
				// returns at once and a player back from AFK is not counted from the old step.
				actions(i, p);
				check(p, p.getLocation(), i);
			}
		}, 20*Main.instance.getConfig().getInt("CheckInterval"));
	}
	/**
	 * Runs each entry of the list Actions.<number>, and does nothing when that list is absent. The
	 * match skips the first letter, so "messages:prevent" and "Messages:prevent" both become the
	 * path "Messages.prevent" after the colon is replaced and the first letter is capitalised.
	 */
	public void actions(int number, Player p) {
		Configuration cfg = Main.instance.getConfig();
		if(cfg.getList("Actions."+number) == null) return;
		for(int i = 0; i < cfg.getList("Actions."+number).size(); i++){
			if(cfg.getList("Actions."+number).get(i).toString().equalsIgnoreCase("setAfk")){
				afk.add(p);
				afkCheck(p, p.getLocation(), 1);
				// The return point is saved before the optional teleport, so it stays where the
				// player stood idle.
				if(cfg.getBoolean("NoLonger.tpToBackLoc")) aloc.put(p, p.getLocation());
				if(cfg.getBoolean("OnAfk.teleport")) {
					// The value must be "world,x,y,z" naming a loaded world; the literal
					// placeholder text is ignored.
					String loc = cfg.get("OnAfk.location").toString();
					if(!loc.equals("world,x,y,z")) {
						String[] args = loc.split(",");
						if(args.length == 4 && Bukkit.getWorld(args[0]) != null) {
							Location loca = new Location(Bukkit.getWorld(args[0]), Double.valueOf(args[1]), Double.valueOf(args[2]), Double.valueOf(args[3]));
							// Keeping the player's pitch and yaw makes sure the teleport itself
							// does not look like a head turn to afkCheck's comparison.
							loca.setPitch(p.getLocation().getPitch());
							loca.setYaw(p.getLocation().getYaw());
							p.teleport(loca);
						}
					}
				}
				if(!cfg.getBoolean("OnAfk.damage")) p.sendMessage(cfg.getString("Messages.prefix").replace("&", "§")+" "+cfg.getString("Messages.protected").replace("&", "§"));
			}

			if(cfg.getList("Actions."+number).get(i).toString().contains("essages:")) {
				String configMessage = cfg.getList("Actions."+number).get(i).toString().replace(":", ".");
				configMessage = capitalizeString(configMessage);
				p.sendMessage(cfg.getString("Messages.prefix").replace("&", "§")+" "+cfg.getString(configMessage).replace("&", "§").replaceAll("%player%", p.getDisplayName()));
			}

			if(cfg.getList("Actions."+number).get(i).toString().contains("roadcasts:")) {
				String configBroadcast = cfg.getList("Actions."+number).get(i).toString().replace(":", ".");
				configBroadcast = capitalizeString(configBroadcast);
				Bukkit.broadcastMessage(cfg.getString("Broadcasts.prefix").replace("&", "§")+" "+cfg.getString(configBroadcast).replace("&", "§").replaceAll("%player%", p.getDisplayName()));
			}

			if(cfg.getList("Actions."+number).get(i).toString().contains("ommands:")) {
				String configCommand = cfg.getList("Actions."+number).get(i).toString().replace(":", ".");
				configCommand = capitalizeString(configCommand);
				// The command runs as the console, and %player% becomes the plain name, not the
				// display name.
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cfg.getString(configCommand).replace("&", "§").replaceAll("%player%", p.getName()));
			}
		}
	}
	public boolean isCheckable(Player p){
		Configuration cfg = Main.instance.getConfig();
		// Operators are always checked when CheckOp is true, even if they hold xantiafk.bypass.
		if(p.isOp()){
			if(cfg.getBoolean("CheckOp")) return true;
		}
		if(p.hasPermission("xantiafk.bypass")) return false;
		return true;
	}

	/**
	 * Uppercases only the first letter and leaves every other character as it is, so
	 * "broadcasts.isAfk" becomes "Broadcasts.isAfk".
	 */
	public static String capitalizeString(String string) {
		char[] chars = string.toCharArray();
		boolean found = false;
		for (int i = 0; i < chars.length; i++) {
			if (!found && Character.isLetter(chars[i])) {
				chars[i] = Character.toUpperCase(chars[i]);
				found = true;
			}
		}
		return String.valueOf(chars);
	}
}
