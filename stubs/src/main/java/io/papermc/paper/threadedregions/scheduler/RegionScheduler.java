// Stand-in for the Paper/Folia API (no registry serves it): only what eShulkerBox calls.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/** Folia's region scheduler, run through the server's one tick scheduler; the consumers get null. */
public class RegionScheduler {
    public void execute(Plugin plugin, Location location, Runnable task) {
        Bukkit.getScheduler().runTask(plugin, task);
    }

    public void execute(Plugin plugin, World world, int chunkX, int chunkZ, Runnable task) {
        Bukkit.getScheduler().runTask(plugin, task);
    }

    public BukkitTask runDelayed(Plugin plugin, Location location, Consumer<ScheduledTask> task, long delayTicks) {
        return Bukkit.getScheduler().runTaskLater(plugin, () -> task.accept(null), delayTicks);
    }
}
