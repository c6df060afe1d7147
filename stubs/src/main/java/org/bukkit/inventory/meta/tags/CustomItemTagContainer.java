// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.inventory.meta.tags;

import java.util.Map;

import org.bukkit.NamespacedKey;

/** A live view of an item meta's tags, keyed by "namespace:key". */
public class CustomItemTagContainer {
    private final Map<String, Object> tags;

    public CustomItemTagContainer(Map<String, Object> tags) {
        this.tags = tags;
    }

    public <T, Z> void setCustomTag(NamespacedKey key, ItemTagType<T, Z> type, Z value) {
        tags.put(key.toString(), value);
    }

    @SuppressWarnings("unchecked")
    public <T, Z> Z getCustomTag(NamespacedKey key, ItemTagType<T, Z> type) {
        return (Z) tags.get(key.toString());
    }
}
