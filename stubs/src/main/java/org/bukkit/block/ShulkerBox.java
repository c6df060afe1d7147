// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.block;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class ShulkerBox extends BlockState implements InventoryHolder {
    private final Inventory inventory = new Inventory(this, InventoryType.SHULKER_BOX);
    private String customName;

    public ShulkerBox(Material type, Block block) {
        super(type, block);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /** From the material; null for the undyed box. */
    public DyeColor getColor() {
        String name = getType().name();
        return name.equals("SHULKER_BOX") ? null : DyeColor.valueOf(name.replace("_SHULKER_BOX", ""));
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }
}
