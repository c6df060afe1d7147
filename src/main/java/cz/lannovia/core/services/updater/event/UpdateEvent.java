package cz.lannovia.core.services.updater.event;

import cz.lannovia.core.services.updater.UpdateType;

import org.bukkit.event.Event;

/**
 * Fired when the period of its {@link UpdateType} has passed.
 */
public class UpdateEvent extends Event {
    private final UpdateType type;

    public UpdateEvent(UpdateType type) {
        this.type = type;
    }

    public UpdateType getType() {
        return type;
    }
}
