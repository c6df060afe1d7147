/*
 * Answers whether any WorldGuard region applies at the player's current location, building a fresh
 * region query on each call.
 */
package cz.lannovia.shulkerbox.manager;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import org.bukkit.entity.Player;

public class WorldGuardManagerImpl {

    /**
     * @return whether the player stands in a WorldGuard region
     */
    public boolean isInRegion(Player player) {
        RegionQuery query = WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery();
        return query.getApplicableRegions(BukkitAdapter.adapt(player.getLocation())).size() > 0;
    }
}
