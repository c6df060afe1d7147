// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.plugin.Plugin;

/** An online player: what it is told is printed as "[name] ...", "[name title] ...", "[name sound] ...". */
public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private final UUID uuid;
    private final Spigot spigot = new Spigot(this);
    private final Set<Entity> hidden = new HashSet<>();
    private boolean sneaking;

    public Player(String name, boolean op, Location location, PrintStream out) {
        super(EntityType.PLAYER, location, name, op, out);
        // Always the offline-mode UUID derived from the name; an online-mode server gives the
        // account's UUID instead.
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public void sendMessage(String message) {
        show(null, message);
    }

    @Override
    public Spigot spigot() {
        return spigot;
    }

    public void sendTitle(String title, String subtitle) {
        show("title", (title == null ? "" : title) + " | " + (subtitle == null ? "" : subtitle));
    }

    public void sendActionBar(String message) {
        show("actionbar", message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show("sound", sound.name() + " " + volume + " " + pitch);
    }

    /** As if typed: "/..." is a command (PlayerCommandPreprocessEvent, then the command map), else chat. */
    public void chat(String message) {
        if (message.startsWith("/")) {
            PlayerCommandPreprocessEvent command = new PlayerCommandPreprocessEvent(this, message);
            Bukkit.getPluginManager().callEvent(command);
            if (!command.isCancelled()) Bukkit.dispatchCommand(this, command.getMessage().substring(1));
            return;
        }
        AsyncPlayerChatEvent async = new AsyncPlayerChatEvent(false, this, message, new LinkedHashSet<>(Bukkit.getOnlinePlayers()));
        Bukkit.getPluginManager().callEvent(async);
        PlayerChatEvent chat = new PlayerChatEvent(this, async.getMessage(), async.getRecipients());
        chat.setCancelled(async.isCancelled());
        Bukkit.getPluginManager().callEvent(chat);
        if (chat.isCancelled()) return;
        for (Player recipient : chat.getRecipients()) recipient.sendMessage("<" + getName() + "> " + chat.getMessage());
    }

    /** Fires PlayerTeleportEvent; unless cancelled closes an open inventory and moves. */
    @Override
    public boolean teleport(Location to, TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, to.clone());
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        closeInventory();
        return super.teleport(event.getTo(), cause);
    }

    /**
     * Completes at once by teleporting on the calling thread, whereas Paper may complete later
     * after loading chunks.
     */
    public CompletableFuture<Boolean> teleportAsync(Location to) {
        return CompletableFuture.completedFuture(teleport(to));
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /**
     * Always 0, while Bukkit reports the player's measured ping.
     */
    public int getPing() {
        return 0;
    }

    /**
     * The plugin is ignored here, whereas Bukkit keeps an entity hidden until every plugin that
     * hid it shows it again.
     */
    public void hideEntity(Plugin plugin, Entity entity) {
        hidden.add(entity);
    }

    public boolean canSee(Entity entity) {
        return !hidden.contains(entity);
    }
}
