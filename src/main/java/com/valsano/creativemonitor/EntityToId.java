/*
 * Translates numeric item ids into Bukkit EntityType values for the plugin.
 */
package com.valsano.creativemonitor;

import org.bukkit.entity.EntityType;

public class EntityToId {

    public CreativeMonitor plugin;

    public EntityToId(CreativeMonitor plugin) {
        this.plugin = plugin;
    }

    // Maps an item id to the entity type it places; entity ids pass through directly
    public EntityType idToEntityType(int id) {
        // Stays null for any id that none of the checks below lists.
        EntityType type = null;
        if (id == 321) {
            type = EntityType.fromId(9);
        }
        if (id == 389) {
            type = EntityType.fromId(18);
        }
        if (id == 333) {
            type = EntityType.fromId(41);
        }
        if (id == 328) {
            type = EntityType.fromId(42);
        }
        if (id == 342) {
            type = EntityType.fromId(43);
        }
        if (id == 343) {
            type = EntityType.fromId(44);
        }
        if (id == 407) {
            type = EntityType.fromId(45);
        }
        if (id == 408) {
            type = EntityType.fromId(46);
        }
        // These entity ids map to themselves through fromId. Each check runs separately, but all
        // the listed ids differ, so at most one assignment takes place.
        if (id == 9 || id == 18 || id == 41 || id == 42 || id == 43 || id == 44 || id == 45 || id == 46) {
            type = EntityType.fromId(id);
        }
        return type;
    }
}
