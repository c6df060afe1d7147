// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.inventory.meta;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.ItemStack;

/** A shulker box item's meta: it holds a 27-slot box. */
public class BlockStateMeta extends ItemMeta {
    private final Material type;
    private final ShulkerBox box;

    /**
     * Every material gets a shulker box state here; Bukkit gives each block type a state of its
     * own kind.
     */
    BlockStateMeta(Material type) {
        this.type = type;
        this.box = new ShulkerBox(type, null);
    }

    /** A copy of the box (its custom name is the item's display name, if any). */
    public BlockState getBlockState() {
        ShulkerBox copy = new ShulkerBox(type, null);
        copy.getInventory().setContents(box.getInventory().getContents());
        copy.setCustomName(getDisplayName().isEmpty() ? null : getDisplayName());
        return copy;
    }

    public void setBlockState(BlockState state) {
        if (!(state instanceof ShulkerBox other)) throw new IllegalArgumentException("Not a shulker box: " + state.getType());
        // Only the box contents are taken; the state's custom name and other fields are dropped,
        // whereas Bukkit's meta keeps the whole state.
        box.getInventory().setContents(other.getInventory().getContents());
    }

    @Override
    void copyFrom(ItemMeta o) {
        super.copyFrom(o);
        if (o instanceof BlockStateMeta other) box.getInventory().setContents(other.box.getInventory().getContents());
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && box.getInventory().isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Arrays.equals(box.getInventory().getContents(), ((BlockStateMeta) o).box.getInventory().getContents());
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Arrays.hashCode(box.getInventory().getContents());
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        Map<Integer, Object> items = new LinkedHashMap<>();
        ItemStack[] contents = box.getInventory().getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) items.put(i, contents[i].serialize());
        }
        if (!items.isEmpty()) map.put("items", items);
        return map;
    }

    @Override
    void read(String key, Object value) {
        if (!key.equals("items")) {
            super.read(key, value);
            return;
        }
        ((Map<?, ?>) value).forEach((slot, item) -> box.getInventory().setItem(Integer.parseInt(String.valueOf(slot)),
                item instanceof ItemStack stack ? stack : ItemStack.deserialize((Map<?, ?>) item)));
    }
}
