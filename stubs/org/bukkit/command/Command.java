// Stand-in of the Bukkit server API, written from the plug-in's calls; not the real server.
package org.bukkit.command;

public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
