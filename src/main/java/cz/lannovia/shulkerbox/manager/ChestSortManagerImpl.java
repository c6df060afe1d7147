/*
 * Wraps the ChestSort API so a shulker inventory can be marked sortable and is sorted only for
 * players who have sorting turned on.
 */
package cz.lannovia.shulkerbox.manager;

import de.jeff_media.chestsort.api.ChestSortAPI;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class ChestSortManagerImpl {

    public void sort(Player player, Inventory shulkerInventory) {
        if (ChestSortAPI.hasSortingEnabled(player)) {
            ChestSortAPI.sortInventory(shulkerInventory);
        }
    }

    public void setSortable( Inventory shulkerInventory) {
        ChestSortAPI.setSortable(shulkerInventory);
    }
}
