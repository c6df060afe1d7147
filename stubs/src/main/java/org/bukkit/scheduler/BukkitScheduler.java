// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.bukkit.plugin.Plugin;

/** Tasks run on the thread that calls tick() (the server's main thread); a delay of 0 means the next tick. */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 1, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        synchronized (tasks) {
            BukkitTask scheduled = new BukkitTask(plugin, task, currentTick + Math.max(1, delay), period);
            tasks.add(scheduled);
            return scheduled;
        }
    }

    public void cancelTasks(Plugin plugin) {
        synchronized (tasks) {
            tasks.forEach(t -> {
                if (t.plugin == plugin) t.cancel();
            });
        }
    }

    /** One tick: runs the tasks that are due, in the order they were scheduled; an exception is logged. */
    public void tick() {
        List<BukkitTask> due = new ArrayList<>();
        synchronized (tasks) {
            currentTick++;
            tasks.removeIf(BukkitTask::isCancelled);
            for (BukkitTask t : tasks) {
                if (t.nextTick <= currentTick) due.add(t);
            }
            tasks.removeIf(t -> t.nextTick <= currentTick && t.period < 1);
        }
        for (BukkitTask t : due) {
            if (t.isCancelled()) continue;
            if (t.period >= 1) t.nextTick = currentTick + t.period;
            try {
                t.task.run();
            } catch (RuntimeException | Error e) {
                LogManager.getLogger("Server").error("Task of {} generated an exception", t.plugin.getName(), e);
            }
        }
    }
}
