// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Inventories, the open view, the cursor and permissions (ops have them all). */
public abstract class HumanEntity extends Entity implements InventoryHolder {
    private final PrintStream out;
    private final String name;
    private final boolean op;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Inventory enderChest = new Inventory(null, InventoryType.ENDER_CHEST);
    private final Inventory crafting = new Inventory(this, InventoryType.CRAFTING);
    private InventoryView view = new InventoryView(crafting, inventory, this);
    private ItemStack cursor;
    private boolean closing;

    protected HumanEntity(EntityType type, Location location, String name, boolean op, PrintStream out) {
        super(type, location);
        this.name = name;
        this.op = op;
        this.out = out;
    }

    /** Prints "[name kind] text" (or "[name] text"), colour codes and trailing blanks stripped. */
    protected void show(String kind, String text) {
        out.println(("[" + name + (kind == null ? "" : " " + kind) + "] " + ChatColor.stripColor(String.valueOf(text))).stripTrailing());
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    /**
     * Ops pass every check here; in Bukkit, ops do not get a permission whose default is false.
     */
    public boolean hasPermission(String node) {
        return op || permissions.contains(node.toLowerCase(Locale.ROOT));
    }

    /** Grants a permission (the console's "perm" line). */
    public void addPermission(String node) {
        permissions.add(node.toLowerCase(Locale.ROOT));
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public Inventory getEnderChest() {
        return enderChest;
    }

    /** With nothing open, the top inventory is the player's own CRAFTING one. */
    public InventoryView getOpenInventory() {
        return view;
    }

    /** Closes what is open first; prints "[name opens] title (TYPE size)". */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        view = new InventoryView(top, inventory, this);
        show("opens", view.getTitle() + " (" + top.getType() + " " + top.getSize() + ")");
        return view;
    }

    /** If something is open: prints "[name closes] title", fires InventoryCloseEvent. Returns the cursor to the inventory. */
    public void closeInventory() {
        if (closing) return;
        InventoryView old = view;
        if (old.getTopInventory() != crafting) {
            closing = true;
            try {
                show("closes", old.getTitle());
                Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(old));
            } finally {
                closing = false;
            }
            if (view == old) view = new InventoryView(crafting, inventory, this);
        }
        if (cursor != null) inventory.addItem(cursor);
        cursor = null;
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item == null || item.getAmount() <= 0 || item.getType() == Material.AIR ? null : item;
    }
}
