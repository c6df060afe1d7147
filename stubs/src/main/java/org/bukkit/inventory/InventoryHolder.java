// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
