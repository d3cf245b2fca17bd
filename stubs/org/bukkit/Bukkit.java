// Stand-in of the Bukkit server API, written from the plug-in's calls; not the real server.
package org.bukkit;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    static void setServer(Server running) {
        server = running;
    }

    public static Server getServer() {
        return server;
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }
}
