// Stand-in of the Bukkit server API, written from the plug-in's calls; not the real server.
// In the order the handlers run.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
