package cz.lannovia.core.services.menu;

import cz.lannovia.core.services.ServersidePlugin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * An inventory menu for one player. It listens from {@link #setupInv()} until its inventory is closed.
 *
 * @param <Plug> Plugin instance
 */
public abstract class MenuBase<Plug extends ServersidePlugin> implements Listener {
    private final Plug plugin;
    private final Player player;
    private final String title;
    private final @Nullable InventoryType type;
    private final int rows;
    private final Map<Integer, Button> buttons = new HashMap<>();
    private Inventory inventory;
    private boolean blockAirButtonContact = true;

    public MenuBase(Plug plugin, Player player, String title, InventoryType type) {
        this.plugin = plugin;
        this.player = player;
        this.title = title;
        this.type = type;
        this.rows = 0;
    }

    public MenuBase(Plug plugin, String title, Player player, int rows) {
        this.plugin = plugin;
        this.player = player;
        this.title = title;
        this.type = null;
        this.rows = rows;
    }

    /**
     * Place the buttons (called on setup and refresh).
     */
    public abstract void buildMenu();

    /**
     * Create the inventory, build it, start listening and open it to the player.
     */
    public MenuBase<Plug> setupInv() {
        inventory = type != null ? Bukkit.createInventory(null, type, title) : Bukkit.createInventory(null, rows * 9, title);
        buildMenu();
        Bukkit.getPluginManager().registerEvents(this, plugin);
        player.openInventory(inventory);
        return this;
    }

    public void setButton(Button button, int... slots) {
        for (int slot : slots) {
            buttons.put(slot, button);
            inventory.setItem(slot, button.getIcon());
        }
    }

    /**
     * Put the button in the first empty slot (none left: not added).
     */
    public void addButton(Button button) {
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (!buttons.containsKey(slot) && (contents[slot] == null || contents[slot].getType() == Material.AIR)) {
                setButton(button, slot);
                return;
            }
        }
    }

    /**
     * Clear the menu and build it again.
     */
    public void refreshInv() {
        buttons.clear();
        inventory.clear();
        buildMenu();
    }

    /**
     * Called after the menu's inventory was closed.
     */
    public void menuBaseCloseEvent() {
    }

    /**
     * @param block false lets clicks on slots without a button (and in the player's own inventory) through
     */
    public void setBlockAirButtonContact(boolean block) {
        this.blockAirButtonContact = block;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!player.equals(event.getWhoClicked()) || !inventory.equals(event.getView().getTopInventory())) return;
        event.setCancelled(true);
        Button button = inventory.equals(event.getClickedInventory()) ? buttons.get(event.getSlot()) : null;
        if (button != null) {
            button.onClick(event.getClick(), event);
        } else if (!blockAirButtonContact) {
            event.setCancelled(false);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!inventory.equals(event.getInventory())) return;
        HandlerList.unregisterAll(this);
        menuBaseCloseEvent();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Player getPlayer() {
        return player;
    }

    public Plug getPlugin() {
        return plugin;
    }
}
