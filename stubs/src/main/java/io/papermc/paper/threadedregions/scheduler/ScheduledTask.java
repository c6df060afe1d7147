// Stand-in for the Paper/Folia API (no registry serves it): only what eShulkerBox calls.
package io.papermc.paper.threadedregions.scheduler;

/** The type of a Folia task that its consumer is handed (the stand-in hands null). */
public interface ScheduledTask {
}
