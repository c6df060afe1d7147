// Stand-in for the WorldGuard/WorldEdit API (no registry serves it): only what eShulkerBox calls.
package com.sk89q.worldguard.protection.regions;

import java.util.LinkedHashMap;
import java.util.Map;

/** Cuboid regions by id, made by the stand-in console's "region" line. */
public class RegionContainer {
    final Map<String, int[]> regions = new LinkedHashMap<>();
    final Map<String, String> worlds = new LinkedHashMap<>();

    public RegionQuery createQuery() {
        return new RegionQuery(this);
    }

    /** Defines (or redefines) a region over the blocks between the two corners, inclusive. */
    public void define(String id, String world, int x1, int y1, int z1, int x2, int y2, int z2) {
        regions.put(id, new int[] {Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2), Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2)});
        worlds.put(id, world);
    }

    public void clear() {
        regions.clear();
        worlds.clear();
    }
}
