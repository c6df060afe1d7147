// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {
    SkullMeta() {
    }

    public boolean setOwner(String owner) {
        if (owner == null) extra.remove("owner");
        else extra.put("owner", owner);
        return true;
    }
}
