package cz.lannovia.core.services.menu;

import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * An item in a menu slot and what a click on it does.
 */
@FunctionalInterface
public interface Button {

    ItemStack getIcon();

    default void onClick(ClickType clickType) {
    }

    /**
     * The event arrives cancelled; a button may un-cancel it to let the item move.
     */
    default void onClick(ClickType clickType, InventoryClickEvent event) {
        onClick(clickType);
    }
}
