// Stand-in for the WorldGuard/WorldEdit API (no registry serves it): only what eShulkerBox calls.
package com.sk89q.worldguard.protection.regions;

import java.util.ArrayList;
import java.util.List;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

public class RegionQuery {
    private final RegionContainer container;

    RegionQuery(RegionContainer container) {
        this.container = container;
    }

    /**
     * Regions here are only inclusive block boxes, while WorldGuard also has polygonal regions.
     */
    public ApplicableRegionSet getApplicableRegions(Location location) {
        int[] b = {(int) Math.floor(location.getX()), (int) Math.floor(location.getY()), (int) Math.floor(location.getZ())};
        List<String> ids = new ArrayList<>();
        container.regions.forEach((id, r) -> {
            if (container.worlds.get(id).equals(location.getWorldName()) && b[0] >= r[0] && b[1] >= r[1] && b[2] >= r[2]
                    && b[0] <= r[3] && b[1] <= r[4] && b[2] <= r[5]) ids.add(id);
        });
        return new ApplicableRegionSet(ids);
    }
}
