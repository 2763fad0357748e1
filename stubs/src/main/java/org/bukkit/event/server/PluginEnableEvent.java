// Stand-in for Bukkit's plugin enable event.
package org.bukkit.event.server;

public class PluginEnableEvent {
}
