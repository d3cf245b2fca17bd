// Stand-in of the Bukkit server API, written from the plug-in's calls; not the real server.
package org.bukkit.command;

public class Command {
}
