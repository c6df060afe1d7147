// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27, "Chest"), SHULKER_BOX(27, "Shulker Box"), ENDER_CHEST(27, "Ender Chest"), CRAFTING(5, "Crafting"), PLAYER(36, "Inventory");

    private final int size;
    private final String title;

    InventoryType(int size, String title) {
        this.size = size;
        this.title = title;
    }

    public int getDefaultSize() {
        return size;
    }

    public String getDefaultTitle() {
        return title;
    }
}
