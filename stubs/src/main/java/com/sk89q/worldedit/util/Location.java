// Stand-in for the WorldGuard/WorldEdit API (no registry serves it): only what eShulkerBox calls.
package com.sk89q.worldedit.util;

public class Location {
    private final String world;
    private final double x;
    private final double y;
    private final double z;

    public Location(String world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The name of the world (WorldEdit's getExtent()). */
    public String getWorldName() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
