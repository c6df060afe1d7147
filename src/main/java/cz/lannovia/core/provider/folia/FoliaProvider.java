/*
 * Wraps the Folia region, entity and global schedulers for one plugin, so callers can queue work
 * on the thread that owns a location, a chunk, a player or the global region. A single lazily
 * created instance keeps the plugin passed to the first getInstance call, and every method
 * schedules through that plugin.
 */
package cz.lannovia.core.provider.folia;

import cz.lannovia.core.services.ServersidePlugin;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class FoliaProvider {

    private final ServersidePlugin plugin;
    private static FoliaProvider INSTANCE = null;

    private FoliaProvider(@NotNull ServersidePlugin plugin){
        this.plugin = plugin;
    }

    public static FoliaProvider getInstance(@NotNull ServersidePlugin plugin){
        // Only the first call creates the instance; later calls return it and ignore the plugin
        // they pass.
        if(INSTANCE == null) INSTANCE = new FoliaProvider(plugin);
        return INSTANCE;
    }

    public void execute(Location location, Runnable runnable){
        getPlugin().getServer().getRegionScheduler().execute(getPlugin(), location, runnable);
    }

    public void execute(World world, Chunk chunk, Runnable runnable){
        getPlugin().getServer().getRegionScheduler().execute(getPlugin(), world, chunk.getX(), chunk.getZ(), runnable);
    }

    public void executeDelay(Location location, Consumer<ScheduledTask> runnable, int ticks){
        getPlugin().getServer().getRegionScheduler().runDelayed(getPlugin(), location, runnable, ticks);
    }

    public void teleport(Player player, Location location){
        // Runs on the player's own scheduler after a one-tick delay; with a null retired callback,
        // nothing extra runs if the player is removed before the task executes.
        player.getScheduler().execute(getPlugin(), () -> player.teleportAsync(location), null, 1L);
    }

    public void runSyncThread(Consumer<ScheduledTask> runnable){
        Bukkit.getGlobalRegionScheduler().run(getPlugin(), runnable);
    }

    public ServersidePlugin getPlugin() {
        return plugin;
    }
}
