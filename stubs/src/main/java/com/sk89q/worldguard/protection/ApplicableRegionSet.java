// Stand-in for the WorldGuard/WorldEdit API (no registry serves it): only what eShulkerBox calls.
package com.sk89q.worldguard.protection;

import java.util.List;

public class ApplicableRegionSet {
    private final List<String> ids;

    public ApplicableRegionSet(List<String> ids) {
        this.ids = List.copyOf(ids);
    }

    public int size() {
        return ids.size();
    }
}
