// Stand-in for the Paper/Folia API (no registry serves it): only what eShulkerBox calls.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/** Folia's global scheduler, run through the server's one tick scheduler; the consumer gets null. */
public class GlobalRegionScheduler {
    public BukkitTask run(Plugin plugin, Consumer<ScheduledTask> task) {
        return Bukkit.getScheduler().runTask(plugin, () -> task.accept(null));
    }
}
