// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private BlockState state;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.state = new BlockState(Material.AIR, this);
    }

    public Material getType() {
        return state.getType();
    }

    public void setType(Material type, boolean applyPhysics) {
        // Ignores applyPhysics, which Bukkit honours.
        state = type == Material.CHEST ? new Chest(this) : type == Material.PLAYER_HEAD ? new Skull(this)
                : type.name().contains("SHULKER_BOX") ? new ShulkerBox(type, this) : new BlockState(type, this);
    }

    public BlockState getState() {
        // One live state, not Bukkit's fresh snapshot per call.
        return state;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
