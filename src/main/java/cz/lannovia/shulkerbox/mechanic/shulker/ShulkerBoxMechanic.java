/*
 * Lets players open shulker box items without placing them: a right-click in air, or a configured
 * right-click inside an inventory, copies the box's stored contents into a detached shulker-type
 * inventory, and closing it writes that inventory back into the item. A ShulkerPlayer per player
 * in the players map holds the open flag, read-only flag, last-open time, reopen delay and the
 * UUID tag that links the open view to its item; openShulker fills these in and closeShulker
 * resets them. Close requests come from the inventory close event and from teleport, death, quit,
 * container or entity interaction and plugin shutdown, and closeShulker finds the item again by
 * its UUID tag rather than by slot. While a box is open, the click, drop, place, chat and command
 * handlers limit what the player can do, and an optional aggressive mode writes contents back on
 * every click or drag. The same open flag also marks an ender chest opened from the hand.
 */
package cz.lannovia.shulkerbox.mechanic.shulker;

import cz.lannovia.core.abstraction.AServersideMechanic;
import cz.lannovia.core.provider.nms.NMSUtil;
import cz.lannovia.core.provider.util.ActionUtil;
import cz.lannovia.core.provider.util.entity.player.InvUtil;
import cz.lannovia.core.provider.util.text.TextUtil;
import cz.lannovia.core.services.updater.UpdateType;
import cz.lannovia.core.services.updater.event.UpdateEvent;
import cz.lannovia.shulkerbox.ShulkerBoxPlugin;
import cz.lannovia.shulkerbox.manager.ChestSortManagerImpl;
import cz.lannovia.shulkerbox.mechanic.item.ItemMechanic;
import cz.lannovia.shulkerbox.mechanic.shulker.model.ShulkerPlayer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.tags.CustomItemTagContainer;
import org.bukkit.inventory.meta.tags.ItemTagType;
import org.jetbrains.annotations.NotNull;

public class ShulkerBoxMechanic extends AServersideMechanic<ShulkerBoxPlugin> {
    private static final Logger log = LogManager.getLogger("eShulkerBox - Mechanic");
    /**
     * String tag on the item meta holding a random UUID; the close path and the click guards use
     * it to tell the open box apart from identical boxes in the same inventory.
     */
    public static final NamespacedKey SHULKERBOX_KEY = new NamespacedKey("eshulkerbox", "shulker_uuid");
    /**
     * Keyed by the Player object and filled lazily with getOrDefault plus putIfAbsent; entries are
     * removed on quit. A concurrent map is used, and onPlayerChat reaches it from the asynchronous
     * chat thread.
     */
    private final Map<Player, ShulkerPlayer> players = new ConcurrentHashMap<>();
    /**
     * Null means no sorting is done when a box opens; it is set from outside through
     * setChestSortManager.
     */
    private ChestSortManagerImpl chestSortManager = null;

    public ShulkerBoxMechanic(@NotNull ShulkerBoxPlugin plugin) {
        super(plugin, "ShulkerBox Mechanic");
    }

    @Override
    public void init() {
        registerBukkitListener();
    }

    @Override
    public void terminate() {
        // Writes every open box back into its item before the listeners are unregistered, so a
        // shutdown or reload does not leave contents only in a detached inventory.
        for (Map.Entry<Player, ShulkerPlayer> entry : players.entrySet()) {
            if (!entry.getValue().isShulkerOpen()) continue;
            Player player = entry.getKey();
            closeShulker(player, InvUtil.getTopInventory(player));
        }

        unregisterBukkitListener();
    }

    @Override
    public void reload() {
        // The players map is not cleared, so cooldown times and reopen delays carry over a reload,
        // while boxes that were open are closed by terminate first.
        terminate();
        init();
    }

    /**
     * Read-only mode also skips the check that the item is in the player's own inventory, which
     * lets boxes shown in other plugins' inventories be viewed.
     */
    public void openShulkerReadOnly(Player player, ItemStack itemStack) {
        openShulker(player, itemStack, true);
    }

    public void openShulker(Player player, ItemStack itemStack) {
        openShulker(player, itemStack, false);
    }

    /**
     * Runs a chain of early returns (type, ownership, world, region, permissions, template flags,
     * open state, delay, cooldown) and only then builds the detached inventory, tags the item and
     * opens the view.
     */
    public void openShulker(Player player, ItemStack itemStack, boolean readOnly) {
        if (itemStack == null) return;
        // A substring match on the type name accepts every dyed variant as well as the plain box.
        if (!itemStack.getType().toString().contains("SHULKER_BOX")) return;

        // Editable opens need this exact stack in the player's inventory, because closeShulker
        // later searches only that inventory for the item.
        if (!player.getInventory().contains(itemStack) && !readOnly) return;

        if (getPlugin().getSettings().getDisabledWorlds().contains(player.getWorld().getName()))
            return;

        // Any region reported by the WorldGuard manager blocks opening; with no manager the check
        // is skipped.
        if (getPlugin().getWorldGuardManager() != null && getPlugin().getWorldGuardManager().isInRegion(player)) return;
        // Boxes recognised as custom templates bypass the global open permission; they have their
        // own permission check next.
        if (getPlugin().getSettings().isDefaultRequirePermissionToOpen())
            if (!player.hasPermission("eshulkerbox.open") && !getPlugin().getItemMechanic().isShulkerBoxCustom(itemStack))
                return;
        ItemMechanic.TemplateItemSettings customShulker = getPlugin().getItemMechanic().getTemplateItemSettings(itemStack);
        // The template permission is derived from its file name, e.g. a file named "Big Box" needs
        // eshulkerbox.open.big_box.
        if (getPlugin().getItemMechanic().isShulkerBoxCustom(itemStack))
            if (customShulker.getRequirePermission()
                    && !player.hasPermission("eshulkerbox.open." + customShulker.getFileName().toLowerCase().replace(" ", "_")))
                return;
        // Returns for templates with the openable-by-interact flag off whatever the caller, so
        // click opening and read-only opening are blocked for them too.
        if (customShulker != null && !customShulker.getOpenableByInteract()) return;
        // The default ShulkerPlayer is stored by putIfAbsent, so state written below lands in the
        // map.
        ShulkerPlayer shulkerPlayer = players.getOrDefault(player, new ShulkerPlayer());
        players.putIfAbsent(player, shulkerPlayer);
        if (shulkerPlayer.isShulkerOpen())
            return;
        if (!shulkerPlayer.canOpenShulker())
            return;

        // Cooldown in milliseconds, per template or global. Example: cooldown 3000, last open 1200
        // ms ago gives remain = (1800 / 1000) + 1 = 2 seconds in the message; a stored time of -1
        // skips the check.
        long lastOpenBefore = System.currentTimeMillis() - shulkerPlayer.getLastOpenTime();
        long neededCooldown = (customShulker == null ? getPlugin().getSettings().getCooldown() : customShulker.getCooldown());
        if (shulkerPlayer.getLastOpenTime() != -1 && lastOpenBefore < neededCooldown) {
            long remain = ((neededCooldown - lastOpenBefore) / 1000) + 1;
            TextUtil.sendFormattedText(player, getPlugin().getMessageService().getMessageSettings().getCooldown().replace("%time%", remain + "").replace("%prefix%", getPlugin().getMessageService().getMessageSettings().getPrefix()));
            return;
        }

        // Stamped before the meta check, so the cooldown starts and open actions run even when the
        // item meta is not a BlockStateMeta and no inventory opens.
        shulkerPlayer.setLastOpenTime(System.currentTimeMillis());

        if (customShulker != null) {
            if (customShulker.getOpenActions() != null && !customShulker.getOpenActions().isEmpty())
                ActionUtil.executeAction(getPlugin(), player, customShulker.getOpenActions());
        }

        if (itemStack.getItemMeta() instanceof BlockStateMeta) {
            ShulkerBox shulker = (ShulkerBox) ((BlockStateMeta) itemStack.getItemMeta()).getBlockState();
            // Title priority: template display name, then the box's own custom name, then a plain
            // dark gray "Shulker Box".
            String name = ChatColor.DARK_GRAY + "Shulker Box";
            if (customShulker != null) {
                name = TextUtil.getFormattedText(ChatColor.DARK_GRAY + customShulker.getDisplayName());


            } else if (shulker.getCustomName() != null)
                name = TextUtil.getFormattedText(shulker.getCustomName());

            // No holder and no location; onClose and onBlockPlace rely on exactly this to
            // recognise the detached view.
            Inventory inventory = Bukkit.createInventory(null, InventoryType.SHULKER_BOX, name);

            // The copy is what the player edits; the item itself is only updated by closeShulker
            // or by the aggressive live update.
            inventory.setContents(shulker.getInventory().getContents());

            // Sort items if ChestSort is enabled
            if (chestSortManager != null)
                chestSortManager.sort(player, inventory);

            // State is set before openInventory so the close and click handlers already see the
            // box as open.
            shulkerPlayer.setShulkerOpen(true);
            shulkerPlayer.setReadOnly(readOnly || (customShulker != null && customShulker.getReadOnly()));
            shulkerPlayer.setShulkerOpenLocation(player.getLocation());
            // Short reopen delay so the same interaction cannot open a second view straight away.
            shulkerPlayer.setDelayToOpen(player, 25);

            // Ensure shulker has a UUID tag
            ensureShulkerUUID(player, itemStack);

            // Store the UUID in ShulkerPlayer
            shulkerPlayer.setUuid(getShulkerUUID(itemStack));

            // Sound names are parsed with Sound.valueOf; an unknown name throws and is only
            // logged, and "none" turns the sound off. The inventory still opens either way.
            try {
                if (customShulker != null && !customShulker.getOpenSound().equalsIgnoreCase("none"))
                    player.playSound(player.getLocation(), Sound.valueOf(customShulker.getOpenSound().toUpperCase()),
                            customShulker.getOpenVolume(),
                            customShulker.getOpenPitch());
                else if (!getPlugin().getSettings().getDefaultOpenSound().equalsIgnoreCase("none"))
                    player.playSound(player.getLocation(),
                            Sound.valueOf(getPlugin().getSettings().getDefaultOpenSound().toUpperCase()),
                            getPlugin().getSettings().getDefaultOpenVolume(),
                            getPlugin().getSettings().getDefaultOpenPitch());
            } catch (Exception ignored) {
                log.error("Invalid open sound: {} for {}",
                        (customShulker == null ? getPlugin().getSettings().getDefaultOpenSound()
                                : customShulker.getOpenSound()), (customShulker == null ? "default shulkerbox"
                                : customShulker.getFileName()));
            }

            player.openInventory(inventory);
        }
    }

    /**
     * Used by every handler outside the close event; closes the player's view when the given
     * inventory is still on top.
     */
    public CompletableFuture<Boolean> closeShulker(Player player, Inventory inventory) {
        return closeShulker(player, inventory, false);
    }

    /**
     * The returned future is already completed; it holds true only when the contents were written
     * back into the item.
     */
    public CompletableFuture<Boolean> closeShulker(Player player, Inventory inventory, boolean inCloseEvent) {
        ShulkerPlayer shulkerPlayer = players.getOrDefault(player, new ShulkerPlayer());
        players.putIfAbsent(player, shulkerPlayer);
        // Ender chests opened from the hand set the open flag but no UUID, so the UUID check below
        // also returns false for them.
        if (!shulkerPlayer.isShulkerOpen())
            return CompletableFuture.completedFuture(false);
        if (shulkerPlayer.getUuid() == null)
            return CompletableFuture.completedFuture(false);

        Inventory topInventory = InvUtil.getTopInventory(player);

        // Inside the close event the view is already closing, so inCloseEvent avoids calling
        // closeInventory again; otherwise the view is closed only if it is the inventory being
        // saved.
        if (!inCloseEvent && topInventory == inventory)
            player.closeInventory();

        // Try to find the shulker by UUID in the player's inventory
        ItemStack targetShulker = findShulkerItemByUUID(player, shulkerPlayer.getUuid());
        // Cleared right after the lookup, so any second close for the same open returns false at
        // the UUID check.
        shulkerPlayer.setUuid(null);
        // The box has left the player's inventory (dropped, moved or changed), so the detached
        // inventory is cleared without writing anything.
        if (targetShulker == null) {
            // Shulker no longer in the player's inventory
            shulkerPlayer.setShulkerOpen(false);
            inventory.clear();
            return CompletableFuture.completedFuture(false);
        }

        if (!(targetShulker.getItemMeta() instanceof BlockStateMeta)) {
            // Mark as closed and clear inventory
            shulkerPlayer.setShulkerOpen(false);
            inventory.clear();
            return CompletableFuture.completedFuture(false);
        }

        // getItemMeta returns a copy, so the block state is edited, put back into a fresh meta and
        // the meta set on the item; skipping any step leaves the item unchanged.
        ShulkerBox shulker = (ShulkerBox) ((BlockStateMeta) targetShulker.getItemMeta()).getBlockState();
        shulker.getInventory().setContents(inventory.getContents());

        BlockStateMeta bsm = (BlockStateMeta) targetShulker.getItemMeta();
        bsm.setBlockState(shulker);
        targetShulker.setItemMeta(bsm);

        // The template is looked up on the saved item, so close actions and sounds follow the box
        // that was actually found.
        ItemMechanic.TemplateItemSettings customShulker = getPlugin().getItemMechanic().getTemplateItemSettings(targetShulker);
        if (customShulker != null) {
            if (customShulker.getCloseActions() != null && !customShulker.getCloseActions().isEmpty())
                ActionUtil.executeAction(getPlugin(), player, customShulker.getCloseActions());
        }

        try {
            if (customShulker != null && !customShulker.getCloseSound().equalsIgnoreCase("none"))
                player.playSound(player.getLocation(), Sound.valueOf(customShulker.getCloseSound().toUpperCase()),
                        customShulker.getCloseVolume(),
                        customShulker.getClosePitch());
            else if (!getPlugin().getSettings().getDefaultCloseSound().equalsIgnoreCase("none"))
                player.playSound(player.getLocation(),
                        Sound.valueOf(getPlugin().getSettings().getDefaultCloseSound().toUpperCase()),
                        getPlugin().getSettings().getDefaultCloseVolume(),
                        getPlugin().getSettings().getDefaultClosePitch());
        } catch (Exception ex) {
            log.error("Invalid close sound config for {}: {}",
                    customShulker == null ? "default shulkerbox" : customShulker.getFileName(),
                    customShulker == null ? getPlugin().getSettings().getDefaultCloseSound()
                            : customShulker.getCloseSound());
        }

        // Cleared so the inventory object keeps no item references once the box content lives in
        // the item again.
        shulkerPlayer.setShulkerOpen(false);
        inventory.clear();
        shulkerPlayer.setReadOnly(false);
        // Short delay after closing before the next open is accepted.
        shulkerPlayer.setDelayToOpen(player, 5);
        return CompletableFuture.completedFuture(true);
    }

    /**
     * Ensures that the shulker has a unique UUID stored in its item meta.
     * If it doesn't have one, creates a new UUID and stores it.
     * If it already has one, checks if it's unique in the player's inventory.
     */
    private void ensureShulkerUUID(Player player, ItemStack shulkerItem) {
        if (shulkerItem == null || shulkerItem.getType() == Material.AIR) return;

        ItemMeta meta = shulkerItem.getItemMeta();
        if (meta == null) return;

        CustomItemTagContainer container = meta.getCustomTagContainer();

        // Check if already has a UUID
        String existingUUID = container.getCustomTag(SHULKERBOX_KEY, ItemTagType.STRING);
        if (existingUUID == null) {
            // No UUID, create a new one
            String newUUID = UUID.randomUUID().toString();
            container.setCustomTag(SHULKERBOX_KEY, ItemTagType.STRING, newUUID);
            // Written back because getItemMeta gave a copy; the tag exists on the item only after
            // this call.
            shulkerItem.setItemMeta(meta);
            return;
        }

        // Has a UUID, check if it's unique in the player's inventory
        for (ItemStack item : player.getInventory().getContents()) {
            // Identity comparison skips the very stack being opened, so only other stacks with the
            // same tag count as clashes.
            if (item == null || item == shulkerItem) continue;
            if (isShulkerBox(item)) {
                String itemUUID = getShulkerUUID(item);
                // The first clash replaces this item's tag with a new random UUID and stops; the
                // new value is not checked again.
                if (existingUUID.equals(itemUUID)) {
                    // Found a shulker with the same UUID, create a new unique UUID
                    String newUUID = UUID.randomUUID().toString();
                    container.setCustomTag(SHULKERBOX_KEY, ItemTagType.STRING, newUUID);
                    shulkerItem.setItemMeta(meta);
                    return;
                }
            }
        }
    }

    private boolean isShulkerBox(@NotNull ItemStack item) {
        return item.getType().name().contains("SHULKER_BOX");
    }

    /**
     * Returns null when the item has no meta or no tag.
     */
    private String getShulkerUUID(@NotNull ItemStack shulkerItem) {
        if (shulkerItem.getItemMeta() == null) return null;
        CustomItemTagContainer container = shulkerItem.getItemMeta().getCustomTagContainer();
        return container.getCustomTag(SHULKERBOX_KEY, ItemTagType.STRING);
    }

    /**
     * Returns the first shulker in the order of the inventory contents whose tag equals uuid, or
     * null for a null uuid or no match.
     */
    private ItemStack findShulkerItemByUUID(@NotNull Player player, String uuid) {
        if (uuid == null) return null;

        for (ItemStack item : player.getInventory().getContents()) {
            if (item == null || item.getType() == Material.AIR) continue;
            if (!item.getType().name().contains("SHULKER_BOX")) continue;

            String itemUUID = getShulkerUUID(item);
            if (uuid.equals(itemUUID)) {
                return item;
            }
        }

        return null;
    }

    /**
     * HIGHEST runs after onCheckQuit at LOWEST, so the open box is saved before the entry and its
     * state are dropped.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent e) {
        players.remove(e.getPlayer());
    }

    @EventHandler
    public void checkVersion(UpdateEvent event) {
        // Asks the plugin to check for a newer release once per hourly update event.
        if (event.getType() == UpdateType.HOUR_01)
            getPlugin().checkForUpdates();
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Only operators are told, and only when update checks are on and the server is known to
        // be behind.
        if (!event.getPlayer().isOp() ||
                getPlugin().isServerUpToDate() ||
                !getPlugin().getSettings().isCheckForUpdates()) return;

        TextUtil.sendFormattedText(event.getPlayer(),
                getPlugin().getMessageService().getMessageSettings().getUpdateAvailable()
                        .replace("%new_version%", getPlugin().getLatestVersion())
                        .replace("%current_version%", getPlugin().getDescription().getVersion())
                        .replace("%prefix%", getPlugin().getMessageService().getMessageSettings().getPrefix()));
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onShulkerBoxInteract(PlayerInteractEvent e) {
        // Only clicks in air; right-clicking a block is left alone, so boxes can still be placed.
        if (!e.getAction().equals(Action.RIGHT_CLICK_AIR)) return;
        ItemStack itemInMainHand = e.getPlayer().getInventory().getItemInMainHand();
        if (!itemInMainHand.getType().toString().contains("SHULKER_BOX")) return;

        // Cancelled before openShulker runs, so the vanilla action is suppressed even when the
        // open is refused.
        e.setCancelled(true);

        openShulker(e.getPlayer(), itemInMainHand);
    }

    /**
     * Interacting with an entity while a box is open saves and closes it and cancels the
     * interaction.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void shulkerDetect(PlayerInteractEntityEvent e) {
        ShulkerPlayer shulkerPlayer = players.getOrDefault(e.getPlayer(), new ShulkerPlayer());
        if (!shulkerPlayer.isShulkerOpen()) return;

        closeShulker(e.getPlayer(), InvUtil.getTopInventory(e.getPlayer()));
        e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void shulkerDetect(PlayerInteractEvent e) {
        ShulkerPlayer shulkerPlayer = players.getOrDefault(e.getPlayer(), new ShulkerPlayer());
        if (!shulkerPlayer.isShulkerOpen()) return;

        // Clicking a block whose state holds an inventory, such as a chest, closes the open box
        // first and cancels the click so the two views never overlap.
        if (e.getClickedBlock() != null)
            if (e.getClickedBlock().getState() instanceof InventoryHolder) {
                closeShulker(e.getPlayer(), InvUtil.getTopInventory(e.getPlayer()));
                e.setCancelled(true);
                return;
            }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void shulkerDetect(PlayerDeathEvent e) {
        Player player = e.getEntity();
        ShulkerPlayer shulkerPlayer = players.getOrDefault(player, new ShulkerPlayer());
        players.putIfAbsent(player, shulkerPlayer);
        // Long reopen delay after death; an open box is saved into the item still in the
        // inventory.
        shulkerPlayer.setDelayToOpen(player, 200);
        if (shulkerPlayer.isShulkerOpen())
            closeShulker(player, InvUtil.getTopInventory(player));
    }

    /**
     * LOWEST runs before onQuit, so the entry still exists while the box is saved; the delay set
     * after it is removed with the entry.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onCheckQuit(PlayerQuitEvent e) {
        ShulkerPlayer shulkerPlayer = players.getOrDefault(e.getPlayer(), new ShulkerPlayer());
        if (!shulkerPlayer.isShulkerOpen()) return;

        closeShulker(e.getPlayer(), InvUtil.getTopInventory(e.getPlayer()));
        shulkerPlayer.setDelayToOpen(e.getPlayer(), 100000);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        Player player = (Player) e.getPlayer();
        Inventory inventory = e.getInventory();
        if (inventory.getType() != InventoryType.SHULKER_BOX) return;
        // Matches the detached view built in openShulker (no holder, no location), so placed
        // shulker boxes are ignored.
        if (inventory.getHolder() == null && e.getInventory().getLocation() == null) {
            closeShulker(player, inventory, true);
        }
    }

    /**
     * Ender chests opened by onEnderChestInteract share the open flag; this resets it, sets a
     * delay and plays the close sound, with nothing to write back.
     */
    @EventHandler
    public void onEnderChestClose(InventoryCloseEvent e) {
        Player player = (Player) e.getPlayer();
        Inventory inventory = e.getInventory();
        if (inventory.getType() != InventoryType.ENDER_CHEST) return;
        if (inventory.getHolder() == null && e.getInventory().getLocation() == null) {
            ShulkerPlayer shulkerPlayer = players.getOrDefault(player, new ShulkerPlayer());
            players.putIfAbsent(player, shulkerPlayer);
            if (!shulkerPlayer.isShulkerOpen()) return;
            shulkerPlayer.setDelayToOpen(player, 50);
            shulkerPlayer.setShulkerOpen(false);
            player.playSound(player.getLocation(), Sound.BLOCK_ENDER_CHEST_CLOSE, 1.0f, 1.0f);
        }

    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onDrop(PlayerDropItemEvent e) {
        ItemStack item = e.getItemDrop().getItemStack();
        if (!item.getType().name().contains("SHULKER_BOX")) return;
        ShulkerPlayer shulkerPlayer = players.getOrDefault(e.getPlayer(), new ShulkerPlayer());
        players.putIfAbsent(e.getPlayer(), shulkerPlayer);
        // Any dropped shulker sets a reopen delay; the drop itself is cancelled only while a box
        // is open.
        shulkerPlayer.setDelayToOpen(e.getPlayer(), 200);
        if (!shulkerPlayer.isShulkerOpen()) return;
        e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onTeleport(PlayerTeleportEvent e) {
        ShulkerPlayer shulkerPlayer = players.getOrDefault(e.getPlayer(), new ShulkerPlayer());
        players.putIfAbsent(e.getPlayer(), shulkerPlayer);
        // Every teleport sets a reopen delay and closes an open box, saving it before the player
        // moves.
        shulkerPlayer.setDelayToOpen(e.getPlayer(), 200);
        if (!shulkerPlayer.isShulkerOpen()) return;
        closeShulker(e.getPlayer(), InvUtil.getTopInventory(e.getPlayer()));
    }

    /**
     * Skips events already cancelled; e.getInventory() is the top inventory, so the checks below
     * apply to clicks in either half of the view while a box is open.
     */
    @EventHandler(ignoreCancelled = true)
    public void onClick(InventoryClickEvent e) {
        Player player = (Player) e.getWhoClicked();
        Inventory clickedInventory = e.getClickedInventory();
        if (clickedInventory == null) return;

        ShulkerPlayer sp = players.getOrDefault(player, new ShulkerPlayer());
        if (!sp.isShulkerOpen()) return;

        if (e.getInventory().getType() != InventoryType.SHULKER_BOX) return;
        // Read-only blocks every click, both the global default and the per-open flag set in
        // openShulker.
        if (getPlugin().getSettings().isDefaultReadOnly() || sp.isReadOnly()) {
            e.setCancelled(true);
            e.setResult(Event.Result.DENY);
            return;
        }

        InventoryAction action = e.getAction();

        // Number-key swaps are blocked so items cannot be swapped in by hotbar key.
        if (action == InventoryAction.HOTBAR_SWAP || action == InventoryAction.HOTBAR_MOVE_AND_READD) {
            e.setCancelled(true);
            e.setResult(Event.Result.DENY);
            return;
        }

        // Prevent moving the currently opened shulker box
        ItemStack clickedItem = e.getCurrentItem();
        // The open box is matched by UUID tag, so a different identical box can still be moved
        // while this one cannot.
        if (clickedItem != null && clickedItem.getType().toString().contains("SHULKER_BOX")) {
            String openedShulkerUUID = sp.getUuid();
            String clickedItemUUID = getShulkerUUID(clickedItem);

            if (openedShulkerUUID != null && openedShulkerUUID.equals(clickedItemUUID)) {
                e.setCancelled(true);
                e.setResult(Event.Result.DENY);
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerChat(AsyncPlayerChatEvent e) {
        if (!getPlugin().getSettings().isDisableChatAndCommandsInShulkerBox()) return;
        Player player = e.getPlayer();
        ShulkerPlayer sp = players.getOrDefault(player, new ShulkerPlayer());
        players.putIfAbsent(player, sp);
        if (sp.isShulkerOpen()) {
            e.setCancelled(true);
            // Clearing recipients as well as cancelling means no one receives the message even if
            // a later listener uncancels it.
            e.getRecipients().clear();
        }
    }


    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e) {
        if (!getPlugin().getSettings().isDisableChatAndCommandsInShulkerBox()) return;
        Player player = e.getPlayer();
        ShulkerPlayer sp = players.getOrDefault(player, new ShulkerPlayer());
        players.putIfAbsent(player, sp);
        if (sp.isShulkerOpen())
            e.setCancelled(true);
    }

    /**
     * Not declared with ignoreCancelled, so cancelled clicks are handled here for players with the
     * bypass permission, letting boxes open inside other plugins' inventories.
     */
    @EventHandler
    public void clickableOpen(InventoryClickEvent e) {
        if (e.isCancelled() && !e.getWhoClicked().hasPermission("eshulkerbox.bypass.othersplugins")) return;

        if (!e.getClick().isRightClick()) return;
        if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR) return;

        ItemStack current = e.getCurrentItem();
        if (!current.getType().toString().contains("SHULKER_BOX")) return;

        Player player = (Player) e.getWhoClicked();

        if (e.getClickedInventory() != null &&
                e.getClickedInventory().getType() == InventoryType.ENDER_CHEST) {
            return;
        }

        ItemMechanic.TemplateItemSettings settings = getPlugin().getItemMechanic().getTemplateItemSettings(current);

        // Plain boxes need the global clickable setting; templates follow their own flag.
        if (settings == null && !getPlugin().getSettings().isAllBoxesAreClickableOpen()) return;
        if (settings != null && !settings.getClickableOpen()) return;
        // A right-click with an item on the cursor keeps its vanilla behaviour.
        if (e.getCursor() != null && e.getCursor().getType() != Material.AIR) return;

        e.setCancelled(true);
        e.setResult(Event.Result.DENY);

        ShulkerPlayer sp = players.getOrDefault(player, new ShulkerPlayer());

        // Boxes shown in any inventory other than the player's own open read-only, and only if the
        // setting is on and the box holds something.
        if (e.getClickedInventory() != e.getWhoClicked().getInventory()) {
            if (!getPlugin().getSettings().isClickableReadOnlyShulkerCrossOthersPluginInventories())
                return;
            if (current.getItemMeta() == null || !(current.getItemMeta() instanceof BlockStateMeta))
                return;
            ShulkerBox shulker = (ShulkerBox) ((BlockStateMeta) current.getItemMeta()).getBlockState();
            if (shulker.getInventory().isEmpty())
                return;

            player.closeInventory();
            // Delay 0 runs the open as a later task, so it happens after the current view has
            // finished closing.
            NMSUtil.runTaskLater(getPlugin(), player.getLocation(), () -> openShulkerReadOnly(player, current), 0);
            return;
        }

        // With no box open, the current view is closed and the clicked box opens in a later task.
        if (!sp.isShulkerOpen()) {
            player.closeInventory();
            NMSUtil.runTaskLater(getPlugin(), player.getLocation(), () -> openShulker(player, current), 0);
        } else {

            String openedShulkerUUID = sp.getUuid();
            String clickedItemUUID = getShulkerUUID(current);
            // Right-clicking the box that is already open does nothing beyond the cancel above.
            if (openedShulkerUUID != null && openedShulkerUUID.equals(clickedItemUUID)) {
                return;
            }

            // Switching to another box is allowed only for global cooldowns up to 100; the delay
            // is (max(cooldown, 50) + 50) / 50, e.g. 100 gives 150 / 50 = 3 and 0 gives 100 / 50 =
            // 2.
            if (getPlugin().getSettings().getCooldown() <= 100) {
                player.closeInventory();
                NMSUtil.runTaskLater(getPlugin(), player.getLocation(), () -> openShulker(player, current), (Math.max(getPlugin().getSettings().getCooldown(), 50) + 50) / 50);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockPlace(BlockPlaceEvent e) {
        Player player = e.getPlayer();
        Inventory inv = InvUtil.getTopInventory(player);
        if (inv.getType() != InventoryType.SHULKER_BOX)
            return;
        // A null location identifies the detached view; placing blocks is cancelled while a box is
        // open, and otherwise only a reopen delay is set.
        if (inv.getLocation() == null) {
            ShulkerPlayer sp = players.getOrDefault(player, new ShulkerPlayer());
            players.putIfAbsent(player, sp);
            if (!sp.isShulkerOpen()) {
                sp.setDelayToOpen(player, 200);
            } else {
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onEnderChestInteract(PlayerInteractEvent event) {
        if (event.getItem() == null) return;
        if (event.getItem().getType() != Material.ENDER_CHEST) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR) return;
        // Allowed when either the global setting is on or the player has the enderopen permission.
        if (!getPlugin().getSettings().isOpenableEnderchestByInteract() &&
                !event.getPlayer().hasPermission("eshulkerbox.enderopen"))
            return;

        if (getPlugin().getSettings().getDisabledWorlds().contains(event.getPlayer().getWorld().getName()))
            return;

        ShulkerPlayer sp = players.getOrDefault(event.getPlayer(), new ShulkerPlayer());
        players.putIfAbsent(event.getPlayer(), sp);
        if (sp.isShulkerOpen())
            return;
        // The shulker open flag marks the ender chest as open, so shulker opens, chat and commands
        // are blocked until onEnderChestClose resets it.
        sp.setShulkerOpen(true);
        sp.setDelayToOpen(event.getPlayer(), 100);
        event.getPlayer().playSound(event.getPlayer().getLocation(), Sound.BLOCK_ENDER_CHEST_OPEN, 1.0f, 1.0f);
        event.getPlayer().openInventory(event.getPlayer().getEnderChest());
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        // Aggressive mode only: the open box's item is rewritten on every drag in addition to the
        // save on close.
        if (!getPlugin().getSettings().isAggressiveInventoryUpdate()) return;
        Player player = (Player) event.getView().getPlayer();
        Inventory inventory = InvUtil.getTopInventory(player);
        if (inventory == null) return;
        if (inventory.getType() != InventoryType.SHULKER_BOX) return;
        updateShulkerContentsLive(player, inventory);
    }

    /**
     * Click events fire before the click is applied, so each write-back copies the contents as
     * they were just before this click; the save on close records the final state.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        if (!getPlugin().getSettings().isAggressiveInventoryUpdate()) return;
        Inventory inventory = InvUtil.getTopInventory(player);
        if (inventory == null) return;
        if (inventory.getType() != InventoryType.SHULKER_BOX) return;
        updateShulkerContentsLive(player, inventory);
    }

    /**
     * Finds the open box by UUID and copies the detached inventory into it with the same
     * copy-and-set pattern as closeShulker; nothing happens if the box is not found.
     */
    private void updateShulkerContentsLive(Player player, Inventory inventory) {
        ShulkerPlayer shulkerPlayer = players.getOrDefault(player, new ShulkerPlayer());
        if (!shulkerPlayer.isShulkerOpen()) return;

        ItemStack targetShulker = findShulkerItemByUUID(player, shulkerPlayer.getUuid());
        if (targetShulker == null) return;

        if (targetShulker.getItemMeta() instanceof BlockStateMeta) {
            ShulkerBox shulker = (ShulkerBox) ((BlockStateMeta) targetShulker.getItemMeta()).getBlockState();
            shulker.getInventory().setContents(inventory.getContents());

            BlockStateMeta bsm = (BlockStateMeta) targetShulker.getItemMeta();
            bsm.setBlockState(shulker);
            targetShulker.setItemMeta(bsm);
        }
    }

    /**
     * Pass null to turn sorting off for later opens.
     */
    public void setChestSortManager(ChestSortManagerImpl chestSortManager) {
        this.chestSortManager = chestSortManager;
    }
}
