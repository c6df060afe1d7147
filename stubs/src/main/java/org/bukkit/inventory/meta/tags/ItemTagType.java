// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.inventory.meta.tags;

public final class ItemTagType<T, Z> {
    public static final ItemTagType<String, String> STRING = new ItemTagType<>();

    private ItemTagType() {
    }
}
