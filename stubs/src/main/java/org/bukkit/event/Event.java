// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.event;

/** Handlers are found by the event's exact class (see PluginManager.callEvent), so it needs no handler list. */
public abstract class Event {
    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
