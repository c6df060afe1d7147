// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.block;

import org.bukkit.Material;

public class Skull extends BlockState {
    private String owner;

    public Skull(Block block) {
        super(Material.PLAYER_HEAD, block);
    }

    public boolean setOwner(String owner) {
        this.owner = owner;
        return true;
    }
}
