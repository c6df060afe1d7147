// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Chest extends BlockState implements InventoryHolder {
    private final Inventory inventory = new Inventory(this, InventoryType.CHEST);

    public Chest(Block block) {
        super(Material.CHEST, block);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
