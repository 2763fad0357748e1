/*
 * On enable, stores the shared instance, writes the default config if there is none, and registers
 * the listeners and the command. If Actions has no keys, it fills in defaults: a warning at step
 * 3, AFK with a broadcast at step 4, and a kick at step 5. The config is saved again on disable.
 */
package fr.sollanor.xantiafk;

import java.util.List;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	/**
	 * Set in onEnable; the other classes read the config through it.
	 */
	public static JavaPlugin instance;
	public PluginManager pm;

	public void onEnable() {

		instance = this;
		saveDefaultConfig();
		reloadConfig();
		pm = this.getServer().getPluginManager();

		pm.registerEvents(new Listeners(), this);
		getCommand("xantiafk").setExecutor(new Commands());
		// getKeys(true) also counts nested keys, so the defaults are added only when the section
		// is fully empty.
		if(getConfig().getConfigurationSection("Actions").getKeys(true).isEmpty()) {
			List<String> warning = getConfig().getStringList("Actions.3");
			List<String> afk = getConfig().getStringList("Actions.4");
			List<String> kick = getConfig().getStringList("Actions.5");
			warning.add("messages:prevent");
			afk.add("setAfk");
			afk.add("broadcasts:isAfk");
			kick.add("commands:kick");
			getConfig().set("Actions.3", warning);
			getConfig().set("Actions.4", afk);
			getConfig().set("Actions.5", kick);
			saveConfig();
		}
	}

	public void onDisable() {
		saveConfig();
	}
}
