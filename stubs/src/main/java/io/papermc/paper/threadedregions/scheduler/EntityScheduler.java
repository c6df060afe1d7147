// Stand-in for the Paper/Folia API (no registry serves it): only what eShulkerBox calls.
package io.papermc.paper.threadedregions.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Folia's scheduler of one entity, run through the server's one tick scheduler. */
public class EntityScheduler {
    public boolean execute(Plugin plugin, Runnable run, Runnable retired, long delay) {
        // Ignores retired; Folia calls it for removed entities.
        Bukkit.getScheduler().runTaskLater(plugin, run, delay);
        return true;
    }
}
