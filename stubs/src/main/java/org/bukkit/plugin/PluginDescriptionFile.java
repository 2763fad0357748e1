// Stand-in for Bukkit's plugin.yml description.
package org.bukkit.plugin;

public class PluginDescriptionFile {

	final String version;

	public PluginDescriptionFile(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}
}
