// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Plug-ins by name and the registered event handlers. As with Bukkit's per-class handler lists, a handler
 * gets the events whose class is exactly its parameter type.
 */
public class PluginManager {
    private static final Logger LOG = LogManager.getLogger("Server");
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Listener listener, Plugin plugin, Method method, EventHandler info) {
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info == null || method.isBridge() || method.isSynthetic() || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            synchronized (handlers) {
                handlers.add(new Handler(listener, plugin, method, info));
            }
        }
    }

    /** Removes the handlers of a listener, or of every listener of a plug-in. */
    public void unregisterAll(Object listenerOrPlugin) {
        synchronized (handlers) {
            handlers.removeIf(h -> h.listener == listenerOrPlugin || h.plugin == listenerOrPlugin);
        }
    }

    /** Runs the handlers LOWEST to MONITOR; an exception in one is logged. */
    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        synchronized (handlers) {
            for (Handler h : handlers) {
                if (h.method.getParameterTypes()[0] == event.getClass()) matching.add(h);
            }
        }
        matching.sort(Comparator.comparing(h -> h.info.priority()));
        for (Handler h : matching) {
            if (h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                LOG.error("Could not pass event {} to {}", event.getClass().getSimpleName(), h.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                LOG.error("Could not call {}", h.method, e);
            }
        }
    }
}
