/*
 * Carries the UpdateType whose period has passed to Bukkit listeners; getHandlers and the static
 * getHandlerList return one shared HandlerList, the pair Bukkit's event system requires of every
 * event class.
 */
package cz.lannovia.core.services.updater.event;

import cz.lannovia.core.services.updater.UpdateType;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Fired when the period of its {@link UpdateType} has passed.
 */
public class UpdateEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final UpdateType type;

    public UpdateEvent(UpdateType type) {
        this.type = type;
    }

    public UpdateType getType() {
        return type;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
