package cz.lannovia.core.provider.util.entity.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Inventory helpers for players.
 */
public final class InvUtil {

    /**
     * Holds only static helpers; the private constructor keeps it from being instantiated.
     */
    private InvUtil() {
    }

    /**
     * @return the top inventory of the player's open view (the player's own crafting inventory when none is open)
     */
    public static Inventory getTopInventory(Player player) {
        return player.getOpenInventory().getTopInventory();
    }
}
