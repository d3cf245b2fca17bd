// Stand-in of the Bukkit server API, written from the plug-in's calls; not the real server.
// Loads plug-in jars, keeps their listeners' handlers in priority order and calls them.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads plug-in jars, keeps their annotated listener methods sorted by priority, and passes each
 * event to the matching methods of enabled plug-ins.
 */
public class PluginManager {

    private static final Logger log = Logger.getLogger("Minecraft");
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
    private final List<Handler> handlers = new ArrayList<Handler>();

    private static class Handler {
        final JavaPlugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler annotation;

        Handler(JavaPlugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.annotation = method.getAnnotation(EventHandler.class);
        }
    }

    /** Creates the main class that the jar's own plugin.yml names; its data folder is beside the jar. */
    public void loadPlugin(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(jar.getParentFile(), description.getName()), loader);
        plugins.add(plugin);
    }

    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    public void enablePlugin(JavaPlugin plugin) {
        try {
            plugin.setEnabled(true);
        } catch (Throwable t) {
            log.log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getName(), t);
        }
    }

    /** Disables and forgets every plug-in. */
    public void disablePlugins() {
        // Plug-ins are disabled here in load order, unlike Bukkit, which disables them starting
        // from the last one loaded.
        for (JavaPlugin plugin : plugins) {
            try {
                plugin.setEnabled(false);
            } catch (Throwable t) {
                log.log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getName(), t);
            }
        }
        // Clearing the list differs from Bukkit, where disablePlugins keeps the plug-ins listed
        // until clearPlugins is called.
        plugins.clear();
        handlers.clear();
    }

    public boolean isPluginEnabled(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getDescription().getName().equals(name) && plugin.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // This stub does not check that the plug-in is enabled, unlike Bukkit, which throws
        // IllegalPluginAccessException for a disabled one.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
        handlers.sort((a, b) -> a.annotation.priority().compareTo(b.annotation.priority()));
    }

    /** Runs the handlers that take this event, LOWEST to MONITOR. */
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (handler.plugin.isEnabled() && handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    log.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to "
                            + handler.plugin.getDescription().getName(), e.getCause() == null ? e : e.getCause());
                }
            }
        }
    }
}
