// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;

public class ArmorStand extends Entity {
    private final EntityEquipment equipment = new EntityEquipment();
    private final Map<EquipmentSlot, LockType> locks = new EnumMap<>(EquipmentSlot.class);
    private boolean visible = true;
    private boolean gravity = true;
    private boolean invulnerable;

    public ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /**
     * Only recorded; nothing enforces it, while in Bukkit the lock keeps players from removing or
     * changing that slot.
     */
    public void addEquipmentLock(EquipmentSlot slot, LockType type) {
        locks.put(slot, type);
    }

    public enum LockType {
        REMOVING_OR_CHANGING
    }
}
