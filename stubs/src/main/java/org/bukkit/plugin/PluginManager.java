// Stand-in for Bukkit's plugin manager.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	final Map<Method, Listener> handlers = new LinkedHashMap<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
		}
	}

	public void callEvent(Object event) {
		// Handlers run in registration order with no priority or ignoreCancelled handling, unlike
		// Bukkit.
		handlers.forEach((method, listener) -> {
			if (!method.getParameterTypes()[0].isInstance(event)) return;
			try {
				method.invoke(listener, event);
			} catch (ReflectiveOperationException e) {
				Bukkit.server.print("Error: " + e.getCause());
			}
		});
	}
}
