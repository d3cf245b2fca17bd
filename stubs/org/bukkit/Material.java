// Stand-in of the Bukkit server API, written from the plug-in's calls; not the real server.
// One value per numeric id, so that every id has a type.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public final class Material {

    private static final Map<Integer, Material> BY_ID = new HashMap<Integer, Material>();
    public static final Material AIR = getMaterial(0);

    private final int id;

    private Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        return BY_ID.computeIfAbsent(id, Material::new);
    }

    public int getId() {
        return id;
    }
}
