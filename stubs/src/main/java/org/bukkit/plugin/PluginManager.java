// Stand-in for the Bukkit server API (not served by any registry here): only what HeadConomy calls.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Set<Plugin> disabled = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();

    public void addPlugin(String name, Plugin plugin) {
        plugins.put(name, plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return !disabled.contains(plugin);
    }

    public void disablePlugin(Plugin plugin) {
        if (disabled.add(plugin) && plugin instanceof JavaPlugin) {
            ((JavaPlugin) plugin).onDisable();
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // The plug-in argument is ignored, so disabling it leaves its listeners in place, whereas
        // Bukkit unregisters them on disable.
        listeners.add(listener);
    }

    // An event reaches every @EventHandler whose parameter type it fits.
    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }
}
