// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.event;

/** Each event declares its handler list, as on a server; the stand-in finds handlers by the event's exact class (see PluginManager.callEvent). */
public abstract class Event {
    public abstract HandlerList getHandlers();

    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
