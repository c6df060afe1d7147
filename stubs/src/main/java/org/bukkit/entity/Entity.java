// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

public abstract class Entity {
    private final int id;
    private final EntityType type;
    private Location location;

    protected Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
        this.id = location.getWorld().nextEntityId();
        location.getWorld().track(this, true);
    }

    public int getEntityId() {
        return id;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public EntityScheduler getScheduler() {
        return new EntityScheduler();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location to) {
        return teleport(to, TeleportCause.PLUGIN);
    }

    public boolean teleport(Location to, TeleportCause cause) {
        // Always moves and returns true, firing no event, unlike Bukkit, where a player's teleport
        // fires a cancellable PlayerTeleportEvent.
        setLocation(to);
        return true;
    }

    /** Moves the entity without any event (the host's hook for walking). */
    public void setLocation(Location to) {
        location.getWorld().track(this, false);
        location = to.clone();
        location.getWorld().track(this, true);
    }

    public void remove() {
        location.getWorld().track(this, false);
    }
}
