/*
 * Shows a player's backpack as an invisible, invulnerable, gravity-free armor stand that wears a
 * shulker box helmet, has every equipment slot locked and is hidden from its owner. Its target
 * position lives in one reused Location. calculateLocation sets x, y and z from that Location's
 * yaw, and calculateBodyRotation eases the yaw toward the head yaw. The public handle and check
 * methods each run one of these and then teleport the stand to the result.
 */
package cz.lannovia.shulkerbox.mechanic.backpack.model;

import cz.lannovia.core.provider.util.math.MathUtil;
import cz.lannovia.shulkerbox.ShulkerBoxPlugin;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class BackPack {

    private static final Logger log = LogManager.getLogger("BackPack");

    private final ShulkerBoxPlugin plugin;
    private final Player owner;
    private final ArmorStand armorStand;
    /**
     * Mutated in place by both calculate methods; its yaw is the smoothed body yaw that
     * calculateLocation uses for the behind-the-body offset.
     */
    private Location location;
    /**
     * A value of 0 is treated as unset by calculateBodyRotation and is re-seeded from the head
     * yaw.
     */
    private float previousBodyRotation;

    public BackPack(Player player, ShulkerBoxPlugin plugin) {
        this.owner = player;
        this.plugin = plugin;
        this.armorStand = owner.getWorld().spawn(player.getLocation(), ArmorStand.class);
        this.getArmorStand().getEquipment().setHelmet(new ItemStack(Material.SHULKER_BOX));
        this.getArmorStand().setInvulnerable(true);
        this.getArmorStand().setGravity(false);
        for (EquipmentSlot value : EquipmentSlot.values()) {
            // Locking removal and changes on every slot keeps players from taking the shulker box
            // helmet off the stand.
            this.getArmorStand().addEquipmentLock(value, ArmorStand.LockType.REMOVING_OR_CHANGING);
        }
        this.getArmorStand().setVisible(false);
        // Hide the backpack from its owner one tick after spawning
        Bukkit.getScheduler().runTaskLater(this.getPlugin(), () -> {
            this.getOwner().hideEntity(getPlugin(), this.getArmorStand());
        }, 1L);
        this.previousBodyRotation = player.getLocation().getYaw();

        // Created without yaw or pitch, so the offset is worked out for yaw 0 until the first
        // rotation step sets the body yaw.
        this.location = new Location(this.getOwner().getWorld(), player.getLocation().getX(), player.getLocation().getY(), player.getLocation().getZ());
    }

    public void handleMovement(double x, double y, double z) {
        this.calculateLocation(x, y, z);
        this.teleportArmorStand();
    }

    public void handleRotation(Player player, double x, double y, double z, float yaw, float pitch) {
        this.calculateBodyRotation(player, x, y, z, yaw, pitch);
        this.teleportArmorStand();
    }

    private void teleportArmorStand() {
        this.getArmorStand().teleport(this.location, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    public void checkAndTeleportArmorStand() {
        this.calculateLocation();
        this.teleportArmorStand();
    }

    public void calculateLocation() {
        double x = this.owner.getLocation().getX();
        double y = this.owner.getLocation().getY();
        double z = this.owner.getLocation().getZ();
        this.calculateLocation(x, y, z);
    }

    // Places the backpack slightly behind the body, lower when sneaking
    public void calculateLocation(double x, double y, double z) {
        // Net offset is x + 0.45·sin(yaw) and z − 0.45·cos(yaw): at yaw 0, x stays the same and z
        // drops by 0.45; at yaw 90, x grows by 0.45 and z stays the same.
        location.setX(x - Math.sin(Math.toRadians(location.getYaw())) * -0.45);
        // Standing gives 0.6 below the given y, and sneaking gives 0.86.
        location.setY(y - 0.6 - (this.getOwner().isSneaking() ? 0.26 : 0));
        location.setZ(z + Math.cos(Math.toRadians(location.getYaw())) * -0.45);
    }

    // Body yaw follows the head yaw, limited to 90 degrees per step and smoothed
    public Location calculateBodyRotation(Player player, double x, double y, double z, Float yaw, Float pitch) {

        Location playerLoc = this.getOwner().getLocation();

        // Takes the world from the owner's current location, so the target follows the owner into
        // another world.
        this.location.setWorld(playerLoc.getWorld());

        Location loc = new Location(playerLoc.getWorld(), x, y, z, playerLoc.getYaw(), playerLoc.getPitch());
        if (yaw != null) loc.setYaw(yaw);
        if (pitch != null) loc.setPitch(pitch);

        float headYaw = (yaw != null ? yaw : player.getLocation().getYaw());

        // Also fires whenever the smoothed yaw happens to land on exactly 0, snapping the body
        // straight to the head.
        if (previousBodyRotation == 0)
            previousBodyRotation = headYaw;

        // For example, previous 10 and head 40 give a delta of 30, a step of 9 and a new body yaw
        // of 19. A delta of 150 is clamped to 90, giving a step of 27.
        float deltaYaw = MathUtil.wrapDegrees(headYaw - previousBodyRotation);
        float maxDelta = 90;
        if (deltaYaw < -maxDelta) {
            deltaYaw = -maxDelta;
        }
        if (deltaYaw > maxDelta) {
            deltaYaw = maxDelta;
        }
        float smoothingFactor = 0.3f;

        float smoothYaw = smoothingFactor * deltaYaw;
        float newBodyYaw = previousBodyRotation + smoothYaw;
        previousBodyRotation = newBodyYaw;

        this.location.setYaw(newBodyYaw);
        // Pitch comes from the owner's current location, not from the pitch argument.
        this.location.setPitch(playerLoc.getPitch());

        // Returns the shared instance itself, so a caller that changes it also moves the
        // backpack's next teleport target.
        return this.location;
    }

    public ShulkerBoxPlugin getPlugin() {
        return plugin;
    }

    public Player getOwner() {
        return owner;
    }

    public ArmorStand getArmorStand() {
        return armorStand;
    }

    public Location getLocation() {
        return location;
    }

    public float getPreviousBodyRotation() {
        return previousBodyRotation;
    }

    /**
     * Replaces the instance that the calculate methods mutate and that teleportArmorStand reads.
     */
    public void setLocation(Location location) {
        this.location = location;
    }
}
