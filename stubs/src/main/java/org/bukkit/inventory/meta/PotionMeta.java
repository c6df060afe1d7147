// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.potion.PotionEffect;

public class PotionMeta extends ItemMeta {
    PotionMeta() {
    }

    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        List<Object> effects = new ArrayList<>(extra.get("effects") instanceof List<?> l ? l : List.of());
        effects.add(String.valueOf(effect));
        extra.put("effects", effects);
        return true;
    }
}
