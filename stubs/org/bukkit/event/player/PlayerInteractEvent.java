// Stand-in of the Bukkit server API, written from the plug-in's calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends PlayerEvent {

    private final Action action;
    private final Block clicked;

    /** clicked is null for a click into the air. */
    public PlayerInteractEvent(Player player, Action action, Block clicked) {
        super(player);
        this.action = action;
        this.clicked = clicked;
    }

    public Action getAction() {
        return action;
    }

    public boolean hasBlock() {
        return clicked != null;
    }

    public Block getClickedBlock() {
        return clicked;
    }
}
