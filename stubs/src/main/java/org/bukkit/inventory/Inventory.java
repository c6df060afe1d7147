// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.event.inventory.InventoryType;

/** getItem / getContents hand out the live stacks; setItem / setContents / addItem store copies. */
public class Inventory {
    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.title = title;
        this.items = new ItemStack[size];
    }

    /** An inventory of the type's default size and title. */
    public Inventory(InventoryHolder holder, InventoryType type) {
        this(holder, type, type.getDefaultSize(), type.getDefaultTitle());
    }

    public int getSize() {
        return items.length;
    }

    public InventoryType getType() {
        return type;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public Location getLocation() {
        return holder instanceof BlockState state ? state.getLocation() : null;
    }

    String getTitle() {
        return title;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("Too many items for " + items.length + " slots");
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    /** Fills similar stacks first, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            // A null stack is skipped here, whereas CraftBukkit's addItem rejects null elements by
            // throwing IllegalArgumentException.
            if (stack == null || stack.getType() == Material.AIR) continue;
            int rest = stack.getAmount();
            for (int pass = 0; pass < 2 && rest > 0; pass++) {
                for (int slot = 0; slot < items.length && rest > 0; slot++) {
                    ItemStack in = items[slot];
                    if (pass == 0 ? !stack.isSimilar(in) : in != null) continue;
                    if (in == null) {
                        in = items[slot] = stack.clone();
                        in.setAmount(0);
                    }
                    int moved = Math.min(rest, stack.getMaxStackSize() - in.getAmount());
                    in.setAmount(in.getAmount() + Math.max(moved, 0));
                    rest -= Math.max(moved, 0);
                }
            }
            if (rest > 0) {
                ItemStack back = stack.clone();
                back.setAmount(rest);
                left.put(i, back);
            }
        }
        return left;
    }

    public boolean contains(ItemStack item) {
        for (ItemStack in : items) {
            if (item != null && item.equals(in)) return true;
        }
        return false;
    }

    public boolean isEmpty() {
        for (ItemStack in : items) {
            if (in != null) return false;
        }
        return true;
    }

    public void clear() {
        Arrays.fill(items, null);
    }
}
