// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class BlockState {
    private final Material type;
    private final Block block;

    public BlockState(Material type, Block block) {
        this.type = type;
        this.block = block;
    }

    public Material getType() {
        return type;
    }

    /** Null unless the state is a placed block's. */
    public Location getLocation() {
        return block == null ? null : block.getLocation();
    }

    public boolean update(boolean force, boolean applyPhysics) {
        return true;
    }
}
