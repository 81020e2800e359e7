// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final ArrayList<Listener> listeners = new ArrayList<Listener>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	// LOWEST to MONITOR; an ignoreCancelled handler is skipped once the event is cancelled.
	public void callEvent(Event event) throws Exception {
		for (EventPriority priority : EventPriority.values()) {
			for (Listener listener : listeners) {
				// Only public handlers are found and their exceptions propagate; Bukkit also finds
				// non-public ones and logs errors.
				for (Method method : listener.getClass().getMethods()) {
					EventHandler handler = method.getAnnotation(EventHandler.class);
					if (handler != null && handler.priority() == priority && method.getParameterTypes()[0] == event.getClass()
							&& !(handler.ignoreCancelled() && event.isCancelled())) {
						method.invoke(listener, event);
					}
				}
			}
		}
	}
}
