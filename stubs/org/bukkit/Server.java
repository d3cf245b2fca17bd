// Stand-in of the Bukkit server API, written from the plug-in's calls; not the real server.
// It loads every jar in plugins/ and runs console lines from standard input; see README.md.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private static final Logger log = Logger.getLogger("Minecraft");
    private final PrintStream out;
    private final File pluginFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new HashMap<String, World>();
    private final Map<String, Player> players = new HashMap<String, Player>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** Creates the worlds, then loads and enables the jars in folder/plugins. */
    public Server(File folder, PrintStream out, String... worldNames) {
        this.out = out;
        pluginFolder = new File(folder, "plugins");
        for (String name : worldNames) {
            worlds.put(name, new World(name));
        }
        // Each new Server simply replaces the static one, which the restart test relies on;
        // Bukkit's own setServer throws once a server is set.
        Bukkit.setServer(this);
        loadPlugins();
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File("."), System.out, args.length > 0 ? args : new String[] {"world"});
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do {
            line = in.readLine();
            server.run(line == null ? "stop" : line);
        } while (line != null && !line.trim().equals("stop"));
    }

    private void loadPlugins() {
        File[] jars = pluginFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                pluginManager.loadPlugin(jar);
            } catch (Exception e) {
                log.log(Level.SEVERE, "Could not load " + jar, e);
            }
        }
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            pluginManager.enablePlugin(plugin);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** Runs the plug-in command that the first word names, or tells the sender it is unknown. */
    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
                Object aliases = command.getValue() == null ? null : command.getValue().get("aliases");
                if (command.getKey().equalsIgnoreCase(words[0]) || aliases instanceof List && ((List<?>) aliases).contains(words[0].toLowerCase())) {
                    try {
                        // The handler gets a fresh Command with no name or aliases, not the
                        // registered PluginCommand that Bukkit passes.
                        plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
                    } catch (Throwable t) {
                        log.log(Level.SEVERE, "Unhandled exception executing " + commandLine, t);
                    }
                    return;
                }
            }
        }
        sender.sendMessage("Unknown command");
    }

    /** Runs one console line; see README.md for the lines. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
            case "":
                break;
            case "join":
                World world = worlds.get(w[2]);
                if (world == null) {
                    throw new IllegalArgumentException("No world " + w[2]);
                }
                players.put(w[1], new Player(w[1], world, w.length > 3 ? GameMode.valueOf(w[3].toUpperCase()) : GameMode.SURVIVAL, out));
                break;
            case "perm":
                player(w[1]).addPermission(w[2]);
                break;
            case "hold":
                player(w[1]).getInventory().setItem(0, new ItemStack(Integer.parseInt(w[2])));
                break;
            case "inv":
                StringBuilder text = new StringBuilder(w[1] + " inventory:");
                appendSlots(text, player(w[1]).getInventory().getContents());
                text.append(" armour:");
                appendSlots(text, player(w[1]).getInventory().getArmorContents());
                out.println(text);
                break;
            case "gamemode":
                GameMode mode = GameMode.valueOf(w[2].toUpperCase());
                if (fire(new PlayerGameModeChangeEvent(player(w[1]), mode))) {
                    player(w[1]).setGameMode(mode);
                    out.println(w[1] + " is now " + mode);
                }
                break;
            case "place":
                Block placed = block(w, 3);
                Material before = placed.getType();
                placed.setType(Material.getMaterial(Integer.parseInt(w[2])));
                if (fire(new BlockPlaceEvent(placed, player(w[1])))) {
                    out.println("placed " + placed.getTypeId());
                } else {
                    placed.setType(before);
                }
                break;
            case "break":
                Block broken = block(w, 2);
                if (fire(new BlockBreakEvent(broken, player(w[1])))) {
                    out.println(broken.getTypeId() == 0 ? "drops nothing" : "drops " + broken.getTypeId());
                    broken.setType(Material.AIR);
                }
                break;
            case "click":
                boolean onBlock = w.length > 2;
                allowed(new PlayerInteractEvent(player(w[1]), onBlock ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR, onBlock ? block(w, 2) : null));
                break;
            case "interact":
                allowed(new PlayerInteractEntityEvent(player(w[1]), new Entity(EntityType.valueOf(w[2].toUpperCase()), player(w[1]).getWorld())));
                break;
            case "hit":
                Entity target = players.containsKey(w[2]) ? players.get(w[2]) : new Entity(EntityType.valueOf(w[2].toUpperCase()), player(w[1]).getWorld());
                allowed(new EntityDamageByEntityEvent(player(w[1]), target));
                break;
            case "drop":
                if (allowed(new PlayerDropItemEvent(player(w[1]), new Item(player(w[1]).getWorld())))) {
                    player(w[1]).getInventory().setItem(0, null);
                }
                break;
            case "chat":
                String[] parts = line.trim().split("\\s+", 3);
                String message = parts.length > 2 ? parts[2] : "";
                if (!message.startsWith("/")) {
                    out.println("<" + w[1] + "> " + message);
                } else if (allowed(new PlayerCommandPreprocessEvent(player(w[1]), message))) {
                    dispatchCommand(player(w[1]), message.substring(1));
                }
                break;
            case "reload":
                pluginManager.disablePlugins();
                loadPlugins();
                break;
            case "stop":
                pluginManager.disablePlugins();
                break;
            default:
                dispatchCommand(console, line);
            }
        } catch (RuntimeException e) {
            out.println("Could not run \"" + line + "\": " + e);
        }
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No player " + name);
        }
        return player;
    }

    /** The block whose x, y and z start at word at, in the world of the player at word 1. */
    private Block block(String[] w, int at) {
        return player(w[1]).getWorld().getBlockAt(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
    }

    /** Calls the event; prints "cancelled" when a handler cancelled it. */
    private boolean fire(Event event) {
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            out.println("cancelled");
        }
        return !event.isCancelled();
    }

    /** Calls the event and prints "cancelled" or "allowed". */
    private boolean allowed(Event event) {
        boolean allowed = fire(event);
        if (allowed) {
            out.println("allowed");
        }
        return allowed;
    }

    private static void appendSlots(StringBuilder text, ItemStack[] items) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].getType() != Material.AIR) {
                text.append(' ').append(i).append('=').append(items[i].getTypeId());
            }
        }
    }
}
