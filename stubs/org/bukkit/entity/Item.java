// Stand-in of the Bukkit server API, written from the plug-in's calls; not the real server.
package org.bukkit.entity;

import org.bukkit.World;

/** An item dropped into a world. */
public class Item extends Entity {

    public Item(World world) {
        super(EntityType.DROPPED_ITEM, world);
    }
}
