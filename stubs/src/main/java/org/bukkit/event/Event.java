// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.event;

/** Handlers are found by the event's exact class (see PluginManager.callEvent), so nothing here is abstract. */
public abstract class Event {
    private static final HandlerList HANDLERS = new HandlerList();

    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
