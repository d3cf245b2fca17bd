// Stand-in of the Bukkit server API, written from the plug-in's calls; not the real server.
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM(1), PAINTING(9), ITEM_FRAME(18), BOAT(41), MINECART(42), MINECART_CHEST(43),
    MINECART_FURNACE(44), MINECART_TNT(45), MINECART_HOPPER(46), PIG(90), PLAYER(-1);

    private final int id;

    EntityType(int id) {
        this.id = id;
    }

    /** The type of that numeric id, or null. */
    public static EntityType fromId(int id) {
        for (EntityType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
