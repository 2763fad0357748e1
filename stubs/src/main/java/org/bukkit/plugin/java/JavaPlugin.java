// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.Configuration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {

	ClassLoader loader;
	PluginDescriptionFile description;
	File file;
	Configuration config;

	public static JavaPlugin load(ClassLoader loader, File folder) throws ReflectiveOperationException {
		Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
		plugin.loader = loader;
		plugin.description = new PluginDescriptionFile(yml.get("version").toString());
		plugin.file = new File(folder, yml.get("name") + "/config.yml");
		Map<String, Map<String, List<String>>> commands = (Map) yml.get("commands");
		commands.forEach((name, command) -> {
			Command c = new Command(name);
			Bukkit.server.commands.put(name, c);
			// Each command must list aliases here; Bukkit treats them as optional.
			for (String alias : command.get("aliases")) Bukkit.server.commands.put(alias, c);
		});
		plugin.onEnable();
		return plugin;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return Bukkit.server;
	}

	public Command getCommand(String name) {
		return Bukkit.server.commands.get(name);
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Configuration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void saveDefaultConfig() {
		if (file.exists()) return;
		file.getParentFile().mkdirs();
		try {
			Files.copy(loader.getResourceAsStream("config.yml"), file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void reloadConfig() {
		// A missing file throws and no jar defaults are attached; Bukkit loads empty with the
		// jar's config.yml as defaults.
		config = Configuration.load(file);
	}

	public void saveConfig() {
		config.save(file);
	}
}
