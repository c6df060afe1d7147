// Stand-in for the WorldGuard/WorldEdit API (no registry serves it): only what eShulkerBox calls.
package com.sk89q.worldguard.internal.platform;

import com.sk89q.worldguard.protection.regions.RegionContainer;

public class WorldGuardPlatform {
    private final RegionContainer container = new RegionContainer();

    public RegionContainer getRegionContainer() {
        return container;
    }
}
