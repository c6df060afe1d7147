// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

/** No material here carries it (no leather armour), only as the type ItemBuilder casts to. */
public class LeatherArmorMeta extends ItemMeta {
    LeatherArmorMeta() {
    }

    public void setColor(Color color) {
        extra.put("color", color.asRGB());
    }
}
