// Stand-in for a Minecraft server: enables the jars in plugins/ and plays console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	public final List<String> out = new ArrayList<>();
	public final Map<String, Command> commands = new HashMap<>();
	final List<JavaPlugin> plugins = new ArrayList<>();
	final Map<String, Player> players = new LinkedHashMap<>();
	final Map<Long, List<Runnable>> tasks = new HashMap<>();
	PluginManager pm = new PluginManager();
	final World world = new World("world");
	final ConsoleCommandSender console = new ConsoleCommandSender();
	long tick;

	public Server() {
		// Each new Server takes over the static Bukkit.server, so Bukkit calls reach the newest
		// one; Bukkit itself lets its server be set only once.
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.enablePlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			if (!line.equals("/reload")) server.run(line);
			else {
				server.disable();
				server.enablePlugins();
			}
		}
		server.disable();
	}

	void enablePlugins() throws Exception {
		plugins.clear();
		tasks.clear();
		commands.clear();
		pm = new PluginManager();
		File folder = new File("plugins");
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) enable(new URLClassLoader(new URL[] {jar.toURI().toURL()}), folder);
	}

	public void enable(ClassLoader loader, File folder) throws ReflectiveOperationException {
		plugins.add(JavaPlugin.load(loader, folder));
		pm.callEvent(new PluginEnableEvent());
	}

	public void disable() {
		for (JavaPlugin plugin : plugins) plugin.onDisable();
	}

	public PluginManager getPluginManager() {
		return pm;
	}

	public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		// Tasks run only when a wait line moves the tick count; Bukkit's scheduler runs on its own
		// clock.
		tasks.computeIfAbsent(tick + Math.max(1, delay), t -> new ArrayList<>()).add(task);
	}

	public void print(String line) {
		out.add(line);
		System.out.println(line);
	}

	List<Player> online() {
		List<Player> online = new ArrayList<>();
		for (Player p : players.values()) if (p.isOnline()) online.add(p);
		return online;
	}

	Player player(String name) {
		return players.computeIfAbsent(name, n -> new Player(n, new Location(world, 0, 64, 0)));
	}

	public void run(String line) {
		run(() -> handle(line));
	}

	void handle(String line) {
		String[] a = line.split(" ");
		switch (a[0]) {
		case "join":
			player(a[1]).online = true;
			pm.callEvent(new PlayerJoinEvent(player(a[1])));
			break;
		case "op":
			player(a[1]).op = true;
			break;
		case "perm":
			player(a[1]).permissions.add(a[2]);
			break;
		case "look":
			player(a[1]).location.setYaw(Float.parseFloat(a[2]));
			player(a[1]).location.setPitch(Float.parseFloat(a[3]));
			break;
		case "wait":
			// Each second is 20 ticks, and each tick runs its due tasks in the order added; wait 3
			// covers ticks tick+1 through tick+60.
			for (long end = tick + 20 * Long.parseLong(a[1]); tick < end;) {
				List<Runnable> due = tasks.remove(++tick);
				if (due != null) for (Runnable task : due) run(task);
			}
			break;
		case "chat":
			dispatch(player(a[1]), line.split(" ", 3)[2].substring(1));
			break;
		case "tab":
			List<String> names = new ArrayList<>();
			for (Player p : online()) names.add(p.getName());
			TabCompleteEvent tab = new TabCompleteEvent(line.split(" ", 3)[2], names);
			pm.callEvent(tab);
			print("completions: " + String.join(", ", tab.getCompletions()));
			break;
		case "hit":
			damage(new EntityDamageByEntityEvent(player(a[1]), player(a[2])));
			break;
		case "hurt":
			damage(new EntityDamageEvent(player(a[1])));
			break;
		case "die":
			pm.callEvent(new PlayerDeathEvent(player(a[1])));
			break;
		case "respawn":
			pm.callEvent(new PlayerRespawnEvent(player(a[1])));
			break;
		case "quit":
			quit(player(a[1]));
			break;
		default:
			if (line.startsWith("/")) dispatch(console, line.substring(1));
			else print("Unknown command: " + line);
		}
	}

	void run(Runnable task) {
		try {
			task.run();
		} catch (RuntimeException e) {
			print("Error: " + e);
		}
	}

	void damage(EntityDamageEvent event) {
		pm.callEvent(event);
		String name = event.getEntity().getName();
		print(event.isCancelled() ? "damage to " + name + " cancelled" : name + " took damage");
	}

	void quit(Player player) {
		pm.callEvent(new PlayerQuitEvent(player));
		// The Player stays in the map, so a later join reuses it with its location and
		// permissions; Bukkit makes a new one per login.
		player.online = false;
	}

	void dispatch(CommandSender sender, String line) {
		String[] a = line.split(" ");
		Command command = commands.get(a[0].toLowerCase());
		if (a[0].equals("kick")) {
			print(a[1] + " was kicked: " + line.split(" ", 3)[2]);
			quit(player(a[1]));
		}
		else if (command != null) command.execute(sender, a[0], Arrays.copyOfRange(a, 1, a.length));
		else print("Unknown command: " + line);
	}
}
