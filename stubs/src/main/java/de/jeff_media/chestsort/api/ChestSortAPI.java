// Stand-in for the ChestSort API (no registry serves it): only what eShulkerBox calls.
package de.jeff_media.chestsort.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class ChestSortAPI {
    private static final Set<UUID> SORTING_OFF = ConcurrentHashMap.newKeySet();
    private static final Set<Inventory> SORTABLE = Collections.newSetFromMap(new WeakHashMap<>());

    private ChestSortAPI() {
    }

    public static boolean hasSortingEnabled(Player player) {
        return !SORTING_OFF.contains(player.getUniqueId());
    }

    public static void setSortingEnabled(Player player, boolean enabled) {
        if (enabled) SORTING_OFF.remove(player.getUniqueId());
        else SORTING_OFF.add(player.getUniqueId());
    }

    /** By material name, then amount; empty slots last. */
    public static void sortInventory(Inventory inventory) {
        // Real ChestSort follows its configured sorting method; this order is fixed.
        ItemStack[] contents = inventory.getContents();
        Arrays.sort(contents, Comparator.nullsLast(Comparator.comparing((ItemStack s) -> s.getType().name())
                .thenComparingInt(ItemStack::getAmount)));
        inventory.setContents(contents);
    }

    /**
     * Only recorded here; nothing sorts marked inventories automatically, unlike ChestSort.
     */
    public static void setSortable(Inventory inventory) {
        synchronized (SORTABLE) {
            SORTABLE.add(inventory);
        }
    }
}
