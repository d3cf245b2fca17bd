// Stand-in of the Bukkit server API, written from the plug-in's calls; not the real server.
// What the player receives is printed to the server's console as "[<name>] <message>".
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender {

    private final String name;
    private final PrintStream console;
    private final Set<String> permissions = new HashSet<String>();
    private final PlayerInventory inventory = new PlayerInventory();
    private GameMode gameMode;

    public Player(String name, World world, GameMode gameMode, PrintStream console) {
        super(EntityType.PLAYER, world);
        this.name = name;
        this.gameMode = gameMode;
        this.console = console;
    }

    public String getName() {
        return name;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The item in slot 0, or an air stack for an empty hand. */
    public ItemStack getItemInHand() {
        ItemStack item = inventory.getItem(0);
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        console.println("[" + name + "] " + message);
    }

    public void closeInventory() {
        sendMessage("inventory closed");
    }
}
