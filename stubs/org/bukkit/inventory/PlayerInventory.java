// Stand-in of the Bukkit server API, written from the plug-in's calls; not the real server.
// 36 slots and 4 armour slots; the getters return copies.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {

    private ItemStack[] contents = new ItemStack[36];
    private ItemStack[] armour = new ItemStack[4];

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] items) {
        contents = Arrays.copyOf(items, 36);
    }

    public ItemStack[] getArmorContents() {
        return armour.clone();
    }

    /** null empties the armour. */
    public void setArmorContents(ItemStack[] items) {
        armour = items == null ? new ItemStack[4] : Arrays.copyOf(items, 4);
    }

    /** Empties the 36 slots; the armour stays. */
    public void clear() {
        contents = new ItemStack[36];
    }
}
