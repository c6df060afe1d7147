// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.enchantments;

import java.util.List;
import java.util.Locale;

import org.bukkit.NamespacedKey;

public final class Enchantment {
    public static final Enchantment LURE = new Enchantment("lure");
    /**
     * Only six enchantments exist here, while Bukkit knows every enchantment, so looking up any
     * other one gives null.
     */
    private static final List<Enchantment> VALUES = List.of(LURE, new Enchantment("unbreaking"), new Enchantment("power"),
            new Enchantment("sharpness"), new Enchantment("efficiency"), new Enchantment("protection"));
    private final NamespacedKey key;

    private Enchantment(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    public static List<Enchantment> values() {
        return VALUES;
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return VALUES.stream().filter(e -> e.key.equals(key)).findFirst().orElse(null);
    }

    public static Enchantment getByName(String name) {
        return name == null ? null : getByKey(NamespacedKey.minecraft(name.toLowerCase(Locale.ROOT)));
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
