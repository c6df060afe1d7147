/*
 * Keeps one BackPack per online player in a map, filled by init for players already online and by
 * onJoin for new ones, and emptied by onQuit and terminate, which also remove the armor stands.
 * Movement, respawn and every UpdateEvent reposition the player's stand. Right-clicking a backpack
 * stand sends the clicker a message naming its owner. onQuit, onRespawn and moveEvent read the map
 * without a null check, so they rely on init and onJoin having added an entry for that player.
 */
package cz.lannovia.shulkerbox.mechanic.backpack;

import cz.lannovia.core.abstraction.AServersideService;
import cz.lannovia.core.services.updater.event.UpdateEvent;
import cz.lannovia.shulkerbox.ShulkerBoxPlugin;
import cz.lannovia.shulkerbox.mechanic.backpack.model.BackPack;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.jetbrains.annotations.NotNull;

public class BackPackMechanic extends AServersideService<ShulkerBoxPlugin> {

    /**
     * Keyed by the Player object; every listener below finds a player's backpack through this map.
     */
    private final HashMap<Player, BackPack> backPacks = new HashMap<>();

    public BackPackMechanic(@NotNull ShulkerBoxPlugin plugin) {
        super(plugin, "BackPack Mechanic");
    }

    @Override
    public void init() {
        this.registerBukkitListener();
        // Covers players who were online before the service started; without this they would have
        // no entry until they rejoined.
        Bukkit.getOnlinePlayers().forEach(player -> backPacks.put(player, new BackPack(player, this.getPlugin())));
    }

    @Override
    public void terminate() {
        this.unregisterBukkitListener();
        // Stands are spawned world entities, so they are removed before the map is cleared;
        // clearing alone would leave them standing in the world.
        backPacks.values().forEach(backPack -> backPack.getArmorStand().remove());
        backPacks.clear();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        backPacks.put(player, new BackPack(player, this.getPlugin()));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        // remove returns the backpack, so its stand can be removed in the same step as the map
        // entry.
        BackPack backPack = backPacks.remove(player);
        backPack.getArmorStand().remove();
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {
        Player player = e.getPlayer();
        BackPack bp = backPacks.get(player);
        bp.calculateLocation();
    }

    /**
     * LOWEST runs this before other listeners; cancelled moves are skipped so the stand does not
     * follow a move that never happened.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void moveEvent(PlayerMoveEvent e) {
        Player player = e.getPlayer();
        BackPack bp = backPacks.get(player);
        // Position is computed first with the yaw from the previous step, then rotation updates
        // the yaw and teleports again, so each move teleports the stand twice.
        bp.handleMovement(e.getTo().getX(), e.getTo().getY(), e.getTo().getZ());
        bp.handleRotation(e.getPlayer(), e.getTo().getX(), e.getTo().getY(), e.getTo().getZ(), e.getTo().getYaw(), e.getTo().getPitch());
    }


    @EventHandler
    public void onInteract(PlayerInteractAtEntityEvent e) {
        // Cheap type check before scanning every backpack in the map.
        if (e.getRightClicked().getType() != EntityType.ARMOR_STAND) return;
        backPacks.forEach((player, backPack) -> {
            if (e.getRightClicked().equals(backPack.getArmorStand())) {
                e.getPlayer().sendMessage("Zde otevřeš inventář hráče " + player.getName());
            }
        });
    }

    @EventHandler
    public void onTick(UpdateEvent e) {
        // Recomputes from each owner's actual location every update, catching position changes
        // that raise no move event.
        backPacks.forEach((player, backPack) -> {
            backPack.checkAndTeleportArmorStand();
        });
    }
}
