/*
 * Fires UpdateEvents on a timer: a task started by init runs every tick and fires each UpdateType
 * whose period has elapsed since its last stamp. terminate cancels the task and clears the stamps,
 * so the first tick after a later init fires every type again.
 */
package cz.lannovia.core.services.updater;

import cz.lannovia.core.abstraction.AServersideService;
import cz.lannovia.core.services.ServersidePlugin;
import cz.lannovia.core.services.updater.event.UpdateEvent;

import java.util.EnumMap;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

/**
 * Service that fires an {@link UpdateEvent} for each {@link UpdateType} whose period has passed, checked every tick.
 *
 * @param <Plug> Plugin instance
 */
public class UpdaterService<Plug extends ServersidePlugin> extends AServersideService<Plug> {
    private final EnumMap<UpdateType, Long> lastFired = new EnumMap<>(UpdateType.class);
    private BukkitTask task;

    public UpdaterService(@NotNull Plug plugin) {
        super(plugin, "Updater Service");
    }

    @Override
    public void init() {
        task = Bukkit.getScheduler().runTaskTimer(getPlugin(), this::tick, 1, 1);
    }

    @Override
    public void terminate() {
        if (task != null) task.cancel();
        task = null;
        lastFired.clear();
    }

    private void tick() {
        long now = System.currentTimeMillis();
        for (UpdateType type : UpdateType.values()) {
            Long last = lastFired.get(type);
            // Example: SEC stamped at 10,000 ms skips every tick until the first one at or after
            // 11,000, which fires it and re-stamps it with that tick's time.
            if (last != null && now - last < type.getPeriod()) continue;   // never fired counts as passed
            lastFired.put(type, now);
            Bukkit.getPluginManager().callEvent(new UpdateEvent(type));
        }
    }
}
