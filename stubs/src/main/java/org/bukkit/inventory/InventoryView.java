// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * A player's open view. Raw slots: the top inventory's first, then the player's 36 storage slots,
 * main (9-35) before hotbar (0-8), as in Bukkit's container views.
 */
public class InventoryView {
    private final Inventory top;
    private final PlayerInventory bottom;
    private final HumanEntity player;

    public InventoryView(Inventory top, PlayerInventory bottom, HumanEntity player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return bottom;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public String getTitle() {
        return top.getTitle();
    }

    public int countSlots() {
        return top.getSize() + 36;
    }

    /** The inventory a raw slot is in; null outside the view. */
    public Inventory getInventory(int rawSlot) {
        return rawSlot < 0 || rawSlot >= countSlots() ? null : rawSlot < top.getSize() ? top : bottom;
    }

    /** The slot index within getInventory(rawSlot). */
    public int convertSlot(int rawSlot) {
        int r = rawSlot - top.getSize();
        return r < 0 ? rawSlot : r < 27 ? r + 9 : r - 27;
    }
}
