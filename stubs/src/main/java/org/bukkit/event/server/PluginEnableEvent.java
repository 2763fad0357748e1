// Stand-in for Bukkit's event that a plugin has been enabled.
package org.bukkit.event.server;

public class PluginEnableEvent {
}
