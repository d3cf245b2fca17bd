package com.valsano.creativemonitor;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class SerializableLocation {

    public CreativeMonitor plugin;

    public SerializableLocation(CreativeMonitor plugin) {
        this.plugin = plugin;
    }

    // Turns a block's location into "world,x,y,z": one YAML key, so it holds no '.'
    public String getString(Location l) {
        return l.getWorld().getName() + "," + l.getBlockX() + "," + l.getBlockY() + "," + l.getBlockZ();
    }

    // Reads such a string back into a location in the loaded world of that name
    public Location getLocation(String s) {
        String[] parts = s.split(",");
        return new Location(Bukkit.getWorld(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
    }
}
