/*
 * Builds the chest-style menus for creating, editing, deleting and handing out custom shulker box
 * templates, and collects text settings through chat. Every menu shares a TemplateItemSettings
 * object that is passed from one menu to the next. Content and recipe sub-editors write the items
 * back into it when their inventory closes, then reopen the main editor one tick later. For a text
 * setting, chat() closes the menu and stores a pending prompt for the player in the cache.
 * chatEvent() then consumes the player's messages until the prompt finishes, is cancelled or times
 * out in updater(), and reopens the editor with the changed settings.
 */
package cz.lannovia.shulkerbox.mechanic.item;

import cz.lannovia.core.provider.builders.ItemBuilder;
import cz.lannovia.core.provider.nms.NMSUtil;
import cz.lannovia.core.provider.util.ItemUtil;
import cz.lannovia.core.provider.util.text.TextUtil;
import cz.lannovia.core.services.menu.Button;
import cz.lannovia.core.services.menu.MenuBase;
import cz.lannovia.core.services.updater.UpdateType;
import cz.lannovia.core.services.updater.event.UpdateEvent;
import cz.lannovia.shulkerbox.ShulkerBoxPlugin;
import cz.lannovia.shulkerbox.mechanic.item.ItemMechanic.TemplateItemSettings;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.Registry;
import org.bukkit.block.ShulkerBox;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registers itself as a Bukkit listener, so that the chat prompt flow and its timeout get events;
 * menus are built fresh on every open call instead of being kept in fields.
 */
public class ItemEditor implements Listener {

    /**
     * Source of the plugin, the registered items map, the shulker box folder, new templates and
     * reload; every menu and file operation goes through it.
     */
    private final ItemMechanic itemMechanic;

    // Player - Category - TemplateItemSettings - Time - Type - Edit
    private final HashMap<Player, ArrayList<Object>> cache = new HashMap<>();

    /**
     * Registering in the constructor means each ItemEditor instance gets its own listener
     * registration and its own prompt cache.
     */
    public ItemEditor(ItemMechanic itemMechanic) {
        this.itemMechanic = itemMechanic;
        Bukkit.getPluginManager().registerEvents(this, getItemMechanic().getPlugin());
    }

    /**
     * Shows a shulker-box-sized inventory filled with the template's saved default content and
     * lets the player rearrange it freely; the layout is saved when the inventory closes.
     */
    public void openItemContentEditorMenu(@NotNull Player player, @NotNull Category category, TemplateItemSettings sett, boolean edit) {
        new MenuBase<ShulkerBoxPlugin>(itemMechanic.getPlugin(), player, ChatColor.BOLD + "CLOSE INV TO SAVE ITEMS", InventoryType.SHULKER_BOX) {
            {
                // Called from the instance initializer, so it takes effect before setupInv()
                // builds and opens the inventory.
                setBlockAirButtonContact(false);
            }

            @Override
            public void buildMenu() {
                // read items
                HashMap<String, String> map = sett.getDefaultContent();
                // When there is no saved content the menu opens empty, which still lets the player
                // place new items to save.
                if (map == null) {
                    return;
                }

                // Map keys are slot numbers stored as strings, matching the keys that
                // menuBaseCloseEvent writes back.
                map.forEach((slotRaw, data) -> {
                    int slot;
                    try {
                        slot = Integer.parseInt(slotRaw);
                        // Only slots 0 to 26 fit the 27-slot shulker inventory; a key such as "27"
                        // is rejected here and "abc" is rejected by the parse failure below.
                        if (slot < 0 || slot > 26) {
                            return;
                        }
                    } catch (Exception ex) {
                        return;
                    }

                    // A blob that ItemUtil cannot turn back into an item yields null and that slot
                    // is left empty.
                    final ItemStack item = ItemUtil.getItem(data);
                    if (item != null) {
                        setButton(new Button() {
                            @Override
                            public ItemStack getIcon() {
                                return item;
                            }

                            @Override
                            public void onClick(ClickType clickType, InventoryClickEvent event) {
                                // Un-cancelling the click lets the player pick up or move the
                                // stored item, so the menu acts as a plain editable inventory.
                                event.setCancelled(false);
                            }
                        }, slot);
                    }
                });
            }

            // Serialises the inventory back into the template when the player closes it; this is
            // the only point where content changes are stored.
            @Override
            public void menuBaseCloseEvent() {

                // load and save items
                final HashMap<String, String> blobItems = new HashMap<>();
                // Iterates every slot index, so an item in slot 5 is saved under the key "5" and
                // reloads into slot 5.
                for (int i = 0; i < getInventory().getContents().length; i++) {
                    final ItemStack item = getInventory().getContents()[i];
                    // Empty slots are not written, so the map holds only occupied slots.
                    if (item != null && item.getType() != Material.AIR) {
                        blobItems.put("" + i, ItemUtil.itemToStringBlob(item));
                    }
                }

                // An inventory with no items stores null rather than an empty map, and buildMenu
                // treats that null as no content.
                if (!blobItems.isEmpty()) {
                    sett.setDefaultContent(blobItems);
                } else {
                    sett.setDefaultContent(null);
                }

                // Reopening the main editor is delayed by one tick so the new menu does not open
                // while this inventory is still closing; edit and category are passed through
                // unchanged.
                NMSUtil.runTaskLater(getPlugin(), getPlayer().getLocation(), () -> openItemEditorMenu(player, category, sett, edit), 1);
            }
        }.setupInv();
    }

    /**
     * Shows a 3x3 crafting grid of the template's nine recipe slots, lets the player place
     * ingredients, and saves and reloads the recipe on close.
     */
    public void openRecipeEditor(@NotNull Player player, @NotNull Category category, TemplateItemSettings sett, boolean edit) {
        // A CHEST inventory type gives 27 slots (three rows of nine), and the left three columns
        // form the grid.
        new MenuBase<ShulkerBoxPlugin>(itemMechanic.getPlugin(), player, ChatColor.BOLD + "CLOSE INV TO SAVE RECIPE", InventoryType.CHEST) {
            {
                setBlockAirButtonContact(false);
            }

            @Override
            public void buildMenu() {

                // Create the grid for the recipe editor
                String recipeA = sett.getSlotA();
                // Each getter returns null for an empty grid cell, and a null cell gets no button
                // so the slot stays empty and editable.
                String recipeB = sett.getSlotB();
                String recipeC = sett.getSlotC();

                String recipeD = sett.getSlotD();
                String recipeE = sett.getSlotE();
                String recipeF = sett.getSlotF();

                String recipeG = sett.getSlotG();
                String recipeH = sett.getSlotH();
                String recipeI = sett.getSlotI();

                // Every ingredient button un-cancels its clicks so the player can take it out or
                // swap it; the nine blocks differ only in the source field and the slot.
                if (recipeA != null) {
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return ItemUtil.getSmartItem(recipeA);
                        }

                        @Override
                        public void onClick(ClickType clickType, InventoryClickEvent event) {
                            event.setCancelled(false);
                        }
                    }, 0);
                }

                if (recipeB != null) {
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return ItemUtil.getSmartItem(recipeB);
                        }

                        @Override
                        public void onClick(ClickType clickType, InventoryClickEvent event) {
                            event.setCancelled(false);
                        }
                    }, 1);
                }

                if (recipeC != null) {
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return ItemUtil.getSmartItem(recipeC);
                        }

                        @Override
                        public void onClick(ClickType clickType, InventoryClickEvent event) {
                            event.setCancelled(false);
                        }
                    }, 2);
                }

                if (recipeD != null) {
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return ItemUtil.getSmartItem(recipeD);
                        }

                        @Override
                        public void onClick(ClickType clickType, InventoryClickEvent event) {
                            event.setCancelled(false);
                        }
                    }, 9);
                }

                if (recipeE != null) {
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return ItemUtil.getSmartItem(recipeE);
                        }

                        @Override
                        public void onClick(ClickType clickType, InventoryClickEvent event) {
                            event.setCancelled(false);
                        }
                    }, 10);
                }

                if (recipeF != null) {
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return ItemUtil.getSmartItem(recipeF);
                        }

                        @Override
                        public void onClick(ClickType clickType, InventoryClickEvent event) {
                            event.setCancelled(false);
                        }
                    }, 11);
                }

                if (recipeG != null) {
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return ItemUtil.getSmartItem(recipeG);
                        }

                        @Override
                        public void onClick(ClickType clickType, InventoryClickEvent event) {
                            event.setCancelled(false);
                        }
                    }, 18);

                }

                if (recipeH != null) {
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return ItemUtil.getSmartItem(recipeH);
                        }

                        @Override
                        public void onClick(ClickType clickType, InventoryClickEvent event) {
                            event.setCancelled(false);
                        }
                    }, 19);

                }

                if (recipeI != null) {
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return ItemUtil.getSmartItem(recipeI);
                        }

                        @Override
                        public void onClick(ClickType clickType, InventoryClickEvent event) {
                            event.setCancelled(false);
                        }
                    }, 20);

                }

                // Fills the remaining 18 slots (columns 3 to 8 of each row) with blank panes so
                // only the nine grid cells accept items.
                setButton(new Button() {
                    @Override
                    public ItemStack getIcon() {
                        return new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE).setDisplayName(" ").toItemStack();
                    }

                    @Override
                    public void onClick(ClickType clickType, InventoryClickEvent event) {
                        // Cancelling pane clicks keeps the filler panes from being taken out of
                        // the menu.
                        event.setCancelled(true);
                    }
                }, 3, 4, 5, 6, 7, 8, 12, 13, 14, 15, 16, 17, 21, 22, 23, 24, 25, 26);
            }

            // Reads the nine grid cells in the same slot order used by buildMenu; an empty or air
            // cell clears that recipe slot to null.
            @Override
            public void menuBaseCloseEvent() {

                // load and save items
                if (getInventory().getItem(0) != null && getInventory().getItem(0).getType() != Material.AIR) {
                    // Uses the smart blob serialiser, the counterpart of getSmartItem used in
                    // buildMenu, so a saved ingredient reloads as the same item next time.
                    sett.setSlotA(ItemUtil.itemToStringSmartBlob(getInventory().getItem(0)));
                } else {
                    sett.setSlotA(null);
                }
                if (getInventory().getItem(1) != null && getInventory().getItem(1).getType() != Material.AIR) {
                    sett.setSlotB(ItemUtil.itemToStringSmartBlob(getInventory().getItem(1)));
                } else {
                    sett.setSlotB(null);
                }
                if (getInventory().getItem(2) != null && getInventory().getItem(2).getType() != Material.AIR) {
                    sett.setSlotC(ItemUtil.itemToStringSmartBlob(getInventory().getItem(2)));
                } else {
                    sett.setSlotC(null);
                }
                if (getInventory().getItem(9) != null && getInventory().getItem(9).getType() != Material.AIR) {
                    sett.setSlotD(ItemUtil.itemToStringSmartBlob(getInventory().getItem(9)));
                } else {
                    sett.setSlotD(null);
                }
                if (getInventory().getItem(10) != null && getInventory().getItem(10).getType() != Material.AIR) {
                    sett.setSlotE(ItemUtil.itemToStringSmartBlob(getInventory().getItem(10)));
                } else {
                    sett.setSlotE(null);
                }
                if (getInventory().getItem(11) != null && getInventory().getItem(11).getType() != Material.AIR) {
                    sett.setSlotF(ItemUtil.itemToStringSmartBlob(getInventory().getItem(11)));
                } else {
                    sett.setSlotF(null);
                }
                if (getInventory().getItem(18) != null && getInventory().getItem(18).getType() != Material.AIR) {
                    sett.setSlotG(ItemUtil.itemToStringSmartBlob(getInventory().getItem(18)));
                } else {
                    sett.setSlotG(null);
                }
                if (getInventory().getItem(19) != null && getInventory().getItem(19).getType() != Material.AIR) {
                    sett.setSlotH(ItemUtil.itemToStringSmartBlob(getInventory().getItem(19)));
                } else {
                    sett.setSlotH(null);
                }
                if (getInventory().getItem(20) != null && getInventory().getItem(20).getType() != Material.AIR) {
                    sett.setSlotI(ItemUtil.itemToStringSmartBlob(getInventory().getItem(20)));
                } else {
                    sett.setSlotI(null);
                }

                // Runs only after all nine slots are written, so the recipe is rebuilt from the
                // complete new grid.
                getPlugin().getItemMechanic().loadRecipe(sett);

                // As in the content editor, the main editor reopens one tick after the close
                // instead of during it.
                NMSUtil.runTaskLater(getPlugin(), getPlayer().getLocation(), () -> openItemEditorMenu(player, category, sett, edit), 1);
            }
        }.setupInv();
    }

    /**
     * Opens the top-level menu for NONE and EDIT, or the template editor for CREATE. In CREATE
     * mode, sett is the template to start from (null for a new one) and edit selects between
     * updating an existing file and creating a new one.
     */
    public void openItemEditorMenu(@NotNull Player player, @NotNull Category category, @Nullable TemplateItemSettings sett, boolean edit) {
        // The category's guiName becomes the menu title, so each category opens under its own
        // title.
        new MenuBase<ShulkerBoxPlugin>(itemMechanic.getPlugin(), category.guiName, player, 3) {
            @Override
            public void buildMenu() {

                // CREATE builds the full editor; every other category builds the shared top-level
                // layout in the else branch.
                if (category == Category.CREATE) {
                    // Uses a copy of the given template or a new template
                    TemplateItemSettings settings = sett == null ? null : sett.clone();
                    // Works on a clone, so setters called from this menu or from chat prompts
                    // change only the copy until the create or update button writes it out.
                    if (settings == null) {
                        settings = getItemMechanic().getNewTemplate();
                    }

                    // An effectively final reference is needed because the anonymous button
                    // classes below capture it.
                    final TemplateItemSettings finalSettings = settings;

                    // Label text depends only on edit; the click handler uses the same flag to
                    // choose between the update and create paths.
                    ItemBuilder createItem = new ItemBuilder(Material.EMERALD_BLOCK).setDisplayName("" + ChatColor.GREEN + ChatColor.BOLD + (edit ? "Update Item" : "Create Item"));
                    List<String> lore = new ArrayList<>();
                    lore.add("");
                    lore.add(ChatColor.GRAY + "Click to create the item");
                    lore.add(ChatColor.GRAY + "with the current settings");
                    lore.add("");
                    lore.add("" + ChatColor.RED + ChatColor.BOLD + "WARNING: " + ChatColor.WHITE + "You need all necessary things to create the item!");
                    createItem.setStringLore(lore);

                    // Lists the requirements that the create click checks; only the display name
                    // is required, matching the null check at the start of the click handler.
                    ItemBuilder necessaryThings = new ItemBuilder(Material.PAPER).setDisplayName("" + ChatColor.RED + ChatColor.BOLD + "Necessary things");
                    lore.clear();
                    lore.add("");
                    lore.add("" + ChatColor.YELLOW + ChatColor.BOLD + "For Item: ");
                    // getSymbol turns each presence check into a green tick or red cross, so the
                    // lore reflects the clone's current state whenever the menu is rebuilt.
                    lore.add(ChatColor.WHITE + " Name " + getSymbol(settings.getDisplayName() != null));
                    lore.add("");
                    necessaryThings.setStringLore(lore);

                    // Shows which optional settings are set; a null Boolean such as the read-only
                    // flag counts as not set, whatever value it might later get.
                    ItemBuilder unnecessaryThings = new ItemBuilder(Material.ITEM_FRAME).setDisplayName("" + ChatColor.GREEN + ChatColor.BOLD + "Unnecessary things");
                    lore.clear();
                    lore.add("");
                    lore.add("" + ChatColor.YELLOW + ChatColor.BOLD + "For Features: ");
                    lore.add(ChatColor.WHITE + " Interact " + getSymbol(settings.getOpenableByInteract() != null));
                    lore.add(ChatColor.WHITE + " Read-Only " + getSymbol(settings.getReadOnly() != null));
                    lore.add(ChatColor.WHITE + " Permission " + getSymbol(settings.getRequirePermission() != null));
                    // Sound counts as set when either the open or the close sound is present.
                    lore.add(ChatColor.WHITE + " Sound " + getSymbol(settings.getOpenSound() != null || settings.getCloseSound() != null));
                    lore.add(ChatColor.WHITE + " Cooldown " + getSymbol(settings.getCooldown() != null));
                    lore.add("");
                    lore.add("" + ChatColor.YELLOW + ChatColor.BOLD + "For Item: ");
                    lore.add(ChatColor.WHITE + " Lore " + getSymbol(!settings.getLore().isEmpty()));
                    lore.add(ChatColor.WHITE + " Color " + getSymbol(settings.getColor() != null));
                    lore.add(ChatColor.WHITE + " Custom Model Data " + getSymbol(settings.getCustomModelData() != null));
                    lore.add("");
                    lore.add("" + ChatColor.YELLOW + ChatColor.BOLD + "For Others: ");
                    lore.add(ChatColor.WHITE + " Recipe " + getSymbol(settings.isRecipeEnabled()));
                    lore.add("");
                    unnecessaryThings.setStringLore(lore);

                    // Builds a preview of the finished item from the clone, starting from a shell
                    // named "Preview" and layering each set property on top.
                    ItemBuilder finalProduct = new ItemBuilder(Material.SHULKER_SHELL).setDisplayName("Preview");

                    // Set the display name if it is not null
                    if (settings.getDisplayName() != null) {
                        finalProduct.setDisplayName(settings.getDisplayName());
                    }

                    // Set the color if it is not null
                    if (settings.getColor() != null) {
                        // A stored color that is not a DyeColor constant makes valueOf throw; the
                        // preview then keeps its default color and the player is told which value
                        // was rejected.
                        try {
                            finalProduct.setShulkerBoxColor(DyeColor.valueOf(settings.getColor()));
                        } catch (Exception ignored) {
                            player.sendMessage(ChatColor.RED + "Invalid color: " + settings.getColor());
                        }
                    }

                    // Set the custom model data if it is not null
                    if (settings.getCustomModelData() != null) {
                        finalProduct.setCustomModelData(settings.getCustomModelData());
                    }

                    // Set the lore if it is not empty
                    if (!settings.getLore().isEmpty()) {
                        finalProduct.setStringLore(settings.getLore());
                    }

                    // Slot 0 saves the template; with edit true it rewrites the existing file,
                    // otherwise it creates a new file under a random name.
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return createItem.toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                            // Without a display name nothing is written and the menu stays open.
                            if (finalSettings.getDisplayName() == null) {
                                player.sendMessage(ChatColor.RED + "You do not have the necessary things to create the item!");
                                return;
                            }

                            // The edit path keeps the clone's existing file name, so the template
                            // being overwritten is found through that name.
                            if (edit) {
                                // Check if the settings fileName doesn't exist
                                TemplateItemSettings oldTemplate = getItemMechanic().getTemplateItemSettings(finalSettings.getFileName());
                                // If no registered template has this file name, for example
                                // because it was deleted from the EDIT list while this editor was
                                // open, nothing is changed.
                                if (oldTemplate == null) {
                                    player.sendMessage(ChatColor.RED + "The item you are trying to edit does not exist!");
                                    return;
                                }

                                // edit item
                                player.sendMessage(ChatColor.GREEN + "Item updated!");
                                // Removes the old entry from the items map by the stack registered
                                // under this file name, then the rebuilt stack is added under the
                                // clone before the file is rewritten.
                                getItemMechanic()
                                        .getItems()
                                        .remove(getItemMechanic().getItem(finalSettings.getFileName()));

                                // Builds the item
                                finalSettings.buildItem();

                                // Adds item to items
                                getItemMechanic().getItems().put(finalSettings.getItemBuilder().toItemStack(), finalSettings);

                                // Get the file
                                File file = new File(getItemMechanic().getShulkerBoxesFolder(), finalSettings.getFileName() + ".yml");

                                // Check if file exists and if delete it
                                if (file.exists() && !file.delete()) {
                                    // The old file is deleted and created again, so the settings
                                    // are written into an empty file; a failed delete stops the
                                    // update before anything is written.
                                    player.sendMessage(ChatColor.RED + "An error occurred while updating the file!");
                                    return;
                                }

                                // Create the file
                                try {
                                    // createNewFile returns false when the file already exists,
                                    // which can only happen here if the delete above did not
                                    // remove it.
                                    if (!file.createNewFile()) {
                                        player.sendMessage(ChatColor.RED + "An error occurred while updating the file!");
                                        return;
                                    }
                                } catch (IOException e) {
                                    player.sendMessage(ChatColor.RED + "An error occurred while updating the file!");
                                    return;
                                }

                                // Save the settings to the file
                                try (FileWriter writer = new FileWriter(file, StandardCharsets.UTF_8)) {
                                    // Writes the encoded settings as UTF-8 text into the .yml
                                    // file; try-with-resources closes the writer even when the
                                    // write fails.
                                    writer.write(finalSettings.encode().toString());
                                } catch (IOException e) {
                                    // A failed write is only logged, and the reload below still
                                    // runs.
                                    getPlugin().getPluginLogger().error("An error occurred while updating the file!", e);
                                }

                                // Reloading makes the item mechanic read templates again from the
                                // folder that was just written.
                                getItemMechanic().reload();
                            } else {
                                // Create item
                                player.sendMessage(ChatColor.GREEN + "Item created!");
                                // The first 15 characters of a random UUID string hold two hyphens
                                // (at indices 8 and 13) and 13 hex digits, and they become the
                                // template's file name without the .yml extension.
                                finalSettings.setFileName(UUID.randomUUID().toString().substring(0, 15));

                                // Builds the item
                                finalSettings.buildItem();

                                // Adds item to items
                                getItemMechanic().getItems().put(finalSettings.getItemBuilder().toItemStack(), finalSettings);

                                // Get the file
                                File file = new File(getItemMechanic().getShulkerBoxesFolder(), finalSettings.getFileName() + ".yml");

                                // Check if file exists
                                if (file.exists()) {
                                    // If a file with the new name exists the method returns, but
                                    // the item was already added to the items map above.
                                    player.sendMessage(ChatColor.RED + "The item you are trying to create already exists!");
                                    return;
                                }

                                try {
                                    // createNewFile can also fail through an IOException, and both
                                    // failures stop before prepareToSave and the write.
                                    if (!file.createNewFile()) {
                                        player.sendMessage(ChatColor.RED + "An error occurred while creating the file!");
                                        return;
                                    }
                                } catch (IOException e) {
                                    player.sendMessage(ChatColor.RED + "An error occurred while creating the file!");
                                    return;
                                }

                                // Preparing to save the file
                                finalSettings.prepareToSave();

                                // Save it
                                try (FileWriter writer = new FileWriter(file, StandardCharsets.UTF_8)) {
                                    // On the create path prepareToSave runs before encode, so the
                                    // encoded text includes whatever that method prepares.
                                    writer.write(finalSettings.encode().toString());
                                } catch (IOException e) {
                                    // As on the update path, a write error is logged and the
                                    // reload still follows.
                                    getPlugin().getPluginLogger().error("An error occurred while creating the file!", e);
                                }
                                // Reload reads the new file back from the folder.
                                getItemMechanic().reload();
                            }
                        }
                    }, 0);

                    // These three info buttons are built as method references, so each render
                    // calls toItemStack on the builders created above and they have no click
                    // action.
                    setButton(necessaryThings::toItemStack, 3);

                    // The preview sits in the centre of the top row, between the two requirement
                    // panels.
                    setButton(finalProduct::toItemStack, 4);

                    // Slots 3, 4 and 5 together summarise the template's state.
                    setButton(unnecessaryThings::toItemStack, 5);

                    // Slot 8 returns to the top-level menu, and the clone with any unsaved changes
                    // is discarded.
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return new ItemBuilder(Material.BARRIER).setDisplayName("" + ChatColor.RED + ChatColor.BOLD + "Back").setLore("", ChatColor.GRAY + "Go back to", ChatColor.GRAY + "the " + (edit ? "edit menu" : "main menu"), "").toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                            // Always opens NONE with no settings and edit false, whichever way
                            // this editor was entered.
                            openItemEditorMenu(player, Category.NONE, null, false);
                        }
                    }, 8);

                    // Filler panes for the top-row slots that hold no button.
                    setButton(() -> new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE).setDisplayName(" ").toItemStack(), 1, 2, 6, 7);

                    // Row two (slots 9 to 15) holds the setting buttons; the text settings hand
                    // off to chat() and the permission button toggles in place.
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return new ItemBuilder(Material.NAME_TAG).setDisplayName("" + ChatColor.YELLOW + ChatColor.BOLD + "Display Name")
                                    .setLore("",
                                            ChatColor.WHITE + "Currently " + (finalSettings.getDisplayName() != null ? ChatColor.YELLOW + finalSettings.getDisplayName() : ChatColor.GRAY + "None"),
                                            "",
                                            ChatColor.GRAY + "Click to set the",
                                            ChatColor.GRAY + "display name of the shulker box",
                                            "")
                                    .toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                            // The type key "displayname" must match the string chatEvent compares
                            // against, and the clone is passed so the typed value is stored on it.
                            chat(player, "Enter Display Name", "displayname", category, finalSettings, edit);
                        }
                    }, 9);

                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return new ItemBuilder(Material.PAPER).setDisplayName("" + ChatColor.YELLOW + ChatColor.BOLD + "Lore")
                                    .setLore("",
                                            ChatColor.WHITE + "Currently " + (finalSettings.getLore().isEmpty() ? ChatColor.GRAY + "None" : "" + ChatColor.YELLOW + finalSettings.getLore().size() + " lines"), "",
                                            ChatColor.GRAY + "Click to set the",
                                            ChatColor.GRAY + "lore of the shulker box",
                                            "")
                                    .toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                            // Lore is the one multi-message prompt: each chat line adds a line
                            // until "done" or "clear".
                            chat(player, "Enter Lore", "lore", category, finalSettings, edit);
                        }
                    }, 10);

                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return new ItemBuilder(Material.WHITE_DYE)
                                    .setDisplayName("" + ChatColor.YELLOW + ChatColor.BOLD + "Color")
                                    .setLore("",
                                            ChatColor.WHITE + "Currently " + (finalSettings.getColor() != null ? ChatColor.YELLOW + finalSettings.getColor() : ChatColor.GRAY + "None"),
                                            "",
                                            ChatColor.GRAY + "Click to set the",
                                            ChatColor.GRAY + "color of the shulker box",
                                            "")
                                    .toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                            // chat() also lists the valid color names for this type key.
                            chat(player, "Enter Color", "color", category, finalSettings, edit);
                        }
                    }, 11);

                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return new ItemBuilder(Material.PAINTING).setDisplayName("" + ChatColor.YELLOW + ChatColor.BOLD + "Custom Model Data")
                                    .setLore("",
                                            ChatColor.WHITE + "Currently " + (finalSettings.getCustomModelData() != null ? "" + ChatColor.YELLOW + finalSettings.getCustomModelData() : ChatColor.GRAY + "None"),
                                            "",
                                            ChatColor.GRAY + "Click to set the",
                                            ChatColor.GRAY + "custom model data of the shulker box",
                                            "")
                                    .toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                            // chatEvent parses the reply as an int; a reply that is not a number
                            // ends the prompt without changing the value.
                            chat(player, "Enter Custom Model Data number", "custommodeldata", category, finalSettings, edit);
                        }
                    }, 12);

                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            // The permission node line appears only when the permission is
                            // required and a file name exists; for example, a file name "My Box"
                            // shows the node eshulkerbox.open.my_box.
                            return new ItemBuilder(Material.BARRIER).setDisplayName("" + ChatColor.YELLOW + ChatColor.BOLD + "Permission")
                                    .setLore("",
                                            ChatColor.WHITE + "Currently " + (finalSettings.getRequirePermission() != null ? ChatColor.YELLOW + getSymbol(finalSettings.getRequirePermission()) : getSymbol(false)),
                                            "",
                                            finalSettings.getRequirePermission() != null && finalSettings.getRequirePermission() && finalSettings.getFileName() != null ? "" + ChatColor.GRAY + ChatColor.ITALIC + "eshulkerbox.open." + (finalSettings.getFileName().toLowerCase().replace(" ", "_")) : "")
                                    .toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                            // A null permission flag counts as off, so the first click sets it to
                            // true and later clicks flip it.
                            if (finalSettings.getRequirePermission() == null) {
                                finalSettings.setRequirePermission(true);
                            } else {
                                finalSettings.setRequirePermission(!finalSettings.getRequirePermission());
                            }
                            // Only slot 13 is redrawn, with the updated icon, so the rest of the
                            // menu is left as it is.
                            getInventory().setItem(13, getIcon());
                        }
                    }, 13);

                    // Premium feature: Recipe
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return new ItemBuilder(Material.CRAFTING_TABLE).setDisplayName("" + ChatColor.YELLOW + ChatColor.BOLD + "Recipe")
                                    .setLore("",
                                            ChatColor.WHITE + "Currently " + ChatColor.YELLOW + getSymbol(finalSettings.isRecipeEnabled()),
                                            "",
                                            ChatColor.GRAY + "Left-Click to enable/disable recipe",
                                            ChatColor.GRAY + "Right-Click to edit the recipe")
                                    .toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                            // Clicking the recipe button only sends a chat message with a hover
                            // text and a click that opens a web link; it does not change the
                            // recipe setting or open the recipe editor.
                            TextUtil.sendFormattedText(player,
                                    Component.text(ChatColor.RED + "This feature is only available in the premium version of eShulkerBox!")
                                            .hoverEvent(Component.text(ChatColor.YELLOW + "Click here to buy the premium version!"))
                                            .clickEvent(ClickEvent.openUrl("https://store.example/resources/premium-version/")));
                        }
                    }, 14);

                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return new ItemBuilder(Material.CHEST)
                                    .setDisplayName("" + ChatColor.YELLOW + ChatColor.BOLD + "Content")
                                    .setLore("",
                                            ChatColor.WHITE + "Click to define its contents.",
                                            "")
                                    .toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                            // The content button behaves like the recipe button and only sends the
                            // same linked message.
                            TextUtil.sendFormattedText(player,
                                    Component.text(ChatColor.RED + "This feature is only available in the premium version of eShulkerBox!")
                                            .hoverEvent(Component.text(ChatColor.YELLOW + "Click here to buy the premium version!"))
                                            .clickEvent(ClickEvent.openUrl("https://store.example/resources/premium-version/")));
                        }
                    }, 15);

                } else {
                    // Top-level layout shared by NONE and EDIT: slot 0 opens a fresh creator with
                    // no starting template.
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            return new ItemBuilder(Material.SHULKER_BOX).setDisplayName(ChatColor.GREEN + "Create Custom Shulker Box").toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                            // Passing null settings makes the CREATE branch start from
                            // getNewTemplate().
                            openItemEditorMenu(player, Category.CREATE, null, false);
                        }
                    }, 0);

                    // Slot 1 switches to the EDIT listing, and its icon shows an enchantment glint
                    // while that listing is the one open.
                    setButton(new Button() {
                        @Override
                        public ItemStack getIcon() {
                            // The glint needs any enchantment, so the first registry entry is
                            // taken and LURE is used if reading the registry throws.
                            Enchantment enchantment = null;
                            try {
                                enchantment = Registry.ENCHANTMENT.iterator().next();
                            } catch (Exception ex) {
                                enchantment = Enchantment.LURE;
                            }
                            Enchantment finalEnchantment = enchantment;
                            // setSomethingIf applies the enchant only when the category is EDIT;
                            // the true flag passes the unsafe-level argument that addEnchant-style
                            // builders use to allow any level.
                            return new ItemBuilder(Material.STICK).setSomethingIf(category == Category.EDIT, itemBuilder -> itemBuilder.addEnchant(finalEnchantment, 1, true)).setDisplayName(ChatColor.AQUA + "Edit Custom Shulker Box").toItemStack();
                        }

                        @Override
                        public void onClick(ClickType clickType) {
                            // Reopening with EDIT rebuilds the menu, so the list below reflects
                            // the current items map.
                            openItemEditorMenu(player, Category.EDIT, null, false);
                        }
                    }, 1);

                    // From NONE, slot 8 closes the inventory; from EDIT it goes back to NONE.
                    if (category == Category.NONE) {
                        setButton(new Button() {
                            @Override
                            public ItemStack getIcon() {
                                return new ItemBuilder(Material.BARRIER).setDisplayName(ChatColor.RED + "Close").setLore("", ChatColor.GRAY + "Click to close this menu", "").toItemStack();
                            }

                            @Override
                            public void onClick(ClickType clickType) {
                                player.closeInventory();
                            }
                        }, 8);
                    } else {
                        setButton(new Button() {
                            @Override
                            public ItemStack getIcon() {
                                return new ItemBuilder(Material.BARRIER).setDisplayName(ChatColor.RED + "Back").setLore("", ChatColor.GRAY + "Click to go back", "").toItemStack();
                            }

                            @Override
                            public void onClick(ClickType clickType) {
                                openItemEditorMenu(player, Category.NONE, null, false);
                            }
                        }, 8);
                    }
                    // Glass Panes
                    setButton(() -> new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE).setDisplayName(" ").toItemStack(), 2, 3, 4, 5, 6, 7);

                    // Create each button with ItemStack and TemplateItemSettings
                    if (category == Category.EDIT) {
                        // Each registered template gets a button through addButton instead of a
                        // fixed slot, keyed by the stored item stack that is also used for removal
                        // and giving.
                        getItemMechanic().getItems().forEach((itemStack, templateItemSettings) -> {
                            // The buttons are built once per menu build, so a deletion shows only
                            // after refreshInv rebuilds the menu.
                            addButton(new Button() {
                                @Override
                                public ItemStack getIcon() {
                                    // The builder works on a clone, so the empty contents and the
                                    // instruction lore do not change the stack that is stored in
                                    // the items map.
                                    return new ItemBuilder(itemStack).clone()
                                            .applyMetaDataChanges(itemMeta -> {
                                                // Casting to BlockStateMeta and ShulkerBox requires
                                                // every stack in the items map to be a shulker box
                                                // item; any other item would throw here.
                                                ShulkerBox shulker = (ShulkerBox) (((BlockStateMeta) itemMeta).getBlockState());
                                                // A fresh 27-element array of nulls empties the
                                                // displayed box, so the list shows no contents.
                                                shulker.getInventory().setContents(new ItemStack[27]);
                                                ((BlockStateMeta) itemMeta).setBlockState(shulker);
                                            })
                                            .setLore("",
                                                    ChatColor.WHITE + "Left-Click to give Shulker Box",
                                                    ChatColor.RED + "Middle-Click to delete shulker box",
                                                    ChatColor.WHITE + "Right-Click to edit ShulkerBox")
                                            .toItemStack();
                                }

                                @Override
                                public void onClick(ClickType clickType) {
                                    // Middle click is checked first; the left and right branches
                                    // use isLeftClick and isRightClick, which also accept the
                                    // shift variants.
                                    if (clickType == ClickType.MIDDLE) {
                                        // The entry leaves the in-memory map even when deleting
                                        // its file fails below.
                                        getItemMechanic().getItems().remove(itemStack);
                                        try {
                                            // File.delete returns false instead of throwing when
                                            // the file is missing, and that case gets the failure
                                            // message.
                                            boolean deleted = new File(getItemMechanic().getShulkerBoxesFolder(), templateItemSettings.getFileName() + ".yml").delete();
                                            if (deleted) {
                                                player.sendMessage(ChatColor.GREEN + "Successfully deleted " + templateItemSettings.getFileName() + ".yml");
                                            } else {
                                                player.sendMessage(ChatColor.RED + "Failed to delete shulker box!");
                                            }
                                            // Rebuilding the menu drops the button of the template
                                            // just deleted.
                                            refreshInv();
                                        } catch (Exception e) {
                                            player.sendMessage(ChatColor.RED + "Failed to delete shulker box!");
                                            getPlugin().getPluginLogger().error("Failed to delete shulker box!", e);
                                        }
                                    } else if (clickType.isLeftClick()) {
                                        // Gives the stored stack itself, with its contents, rather
                                        // than the emptied display copy.
                                        player.getInventory().addItem(itemStack);
                                    } else if (clickType.isRightClick()) {
                                        // Right click opens the editor in update mode with this
                                        // template as the starting point, and the CREATE branch
                                        // then clones it.
                                        openItemEditorMenu(player, Category.CREATE, templateItemSettings, true);
                                    }
                                }
                            });
                        });
                    }
                }
            }
        }.setupInv();
    }

    /**
     * Starts a chat prompt. It closes the menu so the player can type, sends the question and
     * hints for the type, and stores the pending prompt; chatEvent reads the prompt back and
     * updater enforces the 60 second limit.
     */
    public void chat(Player player, String question, String type, Category category, TemplateItemSettings sett, boolean edit) {
        // Closing first also means the menu is gone before the player's next message reaches
        // chatEvent.
        player.closeInventory();
        player.sendMessage("");
        // The "(60 s)" shown to the player matches the 60000 ms timeout in updater.
        player.sendMessage("" + ChatColor.GREEN + ChatColor.BOLD + question + ChatColor.GRAY + " (60 s)");
        // The type is matched case-insensitively here and in chatEvent, so the menu buttons'
        // lowercase keys select the same branches in both.
        if (type.equalsIgnoreCase("lore")) {
            player.sendMessage(ChatColor.GRAY + "Enter lore line by line. Type 'done' when you are done.");
            player.sendMessage(ChatColor.GRAY + "Type 'clear' to clear the lore.");
        }
        // The color hint and chatEvent both accept "clear", which resets the color to null.
        if (type.equalsIgnoreCase("color")) {
            player.sendMessage("Type 'clear' to set the color to default.");
            final ArrayList<String> colors = new ArrayList<>();
            // Derives the color names from materials: RED_SHULKER_BOX becomes RED, while plain
            // SHULKER_BOX has no "_SHULKER_BOX" part and legacy materials are skipped.
            for (Material value : Material.values()) {
                final String name = value.name();
                if (name.contains("_SHULKER_BOX") && !name.contains("LEGACY")) {
                    colors.add(name.replace("_SHULKER_BOX", ""));
                }
            }
            // The list is built from material names, while chatEvent checks replies against
            // DyeColor names.
            player.sendMessage(ChatColor.GRAY + "Available colors: " + ChatColor.WHITE + String.join(", ", colors));
        }
        player.sendMessage(ChatColor.GRAY + "Type 'cancel' to cancel the process");
        // Stores category, settings, start time, type and edit at indexes 0 to 4, the layout that
        // updater (index 2) and chatEvent (indexes 0, 1, 3, 4) cast back from Object. A second
        // call for the same player replaces the earlier prompt.
        cache.put(player, new ArrayList<>(Arrays.asList(category, sett, System.currentTimeMillis(), type, edit)));
    }

    /**
     * Expires pending prompts using the timestamp saved by chat().
     */
    @EventHandler
    public void updater(UpdateEvent e) {
        // Only SEC updates trigger the check, so a prompt lasts a little over 60 seconds,
        // depending on when the next SEC update arrives.
        if (e.getType() == UpdateType.SEC) {
            // Iterates a copy of the key set because entries are removed inside the loop, which
            // would otherwise throw ConcurrentModificationException.
            for (Player player : new ArrayList<>(cache.keySet())) {
                // The timestamp is never refreshed, so a multi-line lore prompt must be finished
                // within 60 seconds of the original question.
                if (System.currentTimeMillis() - (long) cache.get(player).get(2) > 60000) {
                    player.sendMessage(ChatColor.RED + "Cancelled item editor due to inactivity!");
                    cache.remove(player);
                }
            }
        }
    }

    /**
     * Uses the deprecated synchronous PlayerChatEvent, so the removal warning is suppressed.
     */
    @SuppressWarnings("removal")
    @EventHandler
    public void chatEvent(PlayerChatEvent e) {
        Player player = e.getPlayer();
        // Players without a pending prompt chat normally, because this returns before the event is
        // cancelled.
        if (!cache.containsKey(player)) {
            return;
        }
        ArrayList<Object> data = cache.get(player);
        // Guards against an entry that is present but empty before the fixed indexes below are
        // read.
        if (data == null || data.isEmpty()) {
            return;
        }
        // Reads the prompt state back using the index layout written by chat().
        Category category = (Category) data.get(0);
        TemplateItemSettings sett = (TemplateItemSettings) data.get(1);
        String type = (String) data.get(3);
        boolean edit = (boolean) data.get(4);
        String message = e.getMessage();
        // Cancelling keeps the typed reply out of public chat for every pending prompt, including
        // replies that match no branch below.
        e.setCancelled(true);
        // "cancel" is checked before the type, so it ends any prompt and reopens the editor
        // without changing settings.
        if (message.equalsIgnoreCase("cancel")) {
            player.sendMessage(ChatColor.RED + "Cancelled!");
            cache.remove(player);
            openItemEditorMenu(player, category, sett, edit);
            return;
        }
        // Only CREATE prompts are handled; a pending prompt under another category swallows
        // messages until it times out or is cancelled.
        if (category == Category.CREATE) {
            // The display name is stored exactly as typed, with no trimming or length limit.
            if (type.equalsIgnoreCase("displayname")) {
                cache.remove(player);
                sett.setDisplayName(message);
                openItemEditorMenu(player, category, sett, edit);
                player.sendMessage(ChatColor.GREEN + "Display name set to " + message);
                return;
            }
            // Lore replies stay in the cache, so each message adds a line until "done" or "clear"
            // removes the prompt.
            if (type.equalsIgnoreCase("lore")) {
                ArrayList<String> lore = sett.getLore();
                // getLore is read before the keyword checks, so "done" saves the lines already
                // added.
                if (message.equalsIgnoreCase("done")) {
                    cache.remove(player);
                    sett.setLore(lore);
                    openItemEditorMenu(player, category, sett, edit);
                    // Strips the brackets from List.toString; for example, lines a and b print as
                    // "a, b", and an empty lore prints as an empty string.
                    player.sendMessage(ChatColor.GREEN + "Lore set to " + lore.toString().substring(1, lore.toString().length() - 1));
                    return;
                } else if (message.equalsIgnoreCase("clear")) {
                    cache.remove(player);
                    // Clearing replaces the list with a new empty one instead of emptying the
                    // existing list.
                    sett.setLore(new ArrayList<>());
                    openItemEditorMenu(player, category, sett, edit);
                    player.sendMessage(ChatColor.RED + "Lore cleared!");
                    return;
                }
                // Any message other than the keywords becomes a new line, including one such as
                // "Done " that has trailing spaces.
                lore.add(message);
                sett.setLore(lore);
                player.sendMessage(ChatColor.GREEN + "Lore line added!");
                return;
            }
            // The prompt is removed before parsing, so an invalid number ends it as well and the
            // player must click the button again.
            if (type.equalsIgnoreCase("custommodeldata")) {
                cache.remove(player);
                try {
                    // Integer.parseInt accepts negative numbers and rejects values outside the int
                    // range with NumberFormatException.
                    int customModelData = Integer.parseInt(message);
                    sett.setCustomModelData(customModelData);
                    openItemEditorMenu(player, category, sett, edit);
                    player.sendMessage(ChatColor.GREEN + "Custom model data set to " + customModelData);
                } catch (NumberFormatException ex) {
                    player.sendMessage(ChatColor.RED + "Invalid number!");
                    openItemEditorMenu(player, category, sett, edit);
                }
                return;
            }
            // Like the custom model data prompt, any reply ends the color prompt.
            if (type.equalsIgnoreCase("color")) {
                cache.remove(player);
                // "clear" stores a null color, which the preview and summary treat as not set.
                if (message.equalsIgnoreCase("clear")) {
                    sett.setColor(null);
                    openItemEditorMenu(player, category, sett, edit);
                    player.sendMessage(ChatColor.RED + "Color cleared!");
                } else {
                    try {
                        // The reply is upper-cased before lookup, so "light_blue" becomes
                        // LIGHT_BLUE, and the canonical enum name is what gets stored.
                        DyeColor color = DyeColor.valueOf(message.toUpperCase());
                        sett.setColor(color.name());
                        openItemEditorMenu(player, category, sett, edit);
                        player.sendMessage(ChatColor.GREEN + "Color set to " + color.name());
                    } catch (IllegalArgumentException ex) {
                        player.sendMessage(ChatColor.RED + "Invalid color!");
                        // On an invalid name, the hint lists the DyeColor constants, which are the
                        // names valueOf accepts.
                        player.sendMessage(ChatColor.GRAY + "Available colors: " + ChatColor.WHITE + Arrays.stream(DyeColor.values()).map(Enum::name).collect(Collectors.joining(", ")));
                        openItemEditorMenu(player, category, sett, edit);
                    }
                }
            }
        }
    }

    /**
     * Returns a green tick for true and a red cross for false, used for the state markers in the
     * menu lore.
     */
    public String getSymbol(boolean b) {
        return b ? ChatColor.GREEN + "✓" : ChatColor.RED + "✗";
    }

    /**
     * Exposes the mechanic the editor was created with, used by the anonymous menu classes.
     */
    public ItemMechanic getItemMechanic() {
        return itemMechanic;
    }

    /**
     * Returns the live prompt map itself, so outside changes affect the prompts that chatEvent and
     * updater see.
     */
    public HashMap<Player, ArrayList<Object>> getCache() {
        return cache;
    }

    /**
     * Selects which layout openItemEditorMenu builds; CREATE is the only category that chatEvent
     * acts on.
     */
    public enum Category {
        CREATE("Custom Shulker Box Creator"),
        EDIT("Custom Shulker Box Edit"),
        NONE("Item Editor");

        /**
         * Used as the menu title when the category's menu opens.
         */
        private final String guiName;

        Category(String guiName) {
            this.guiName = guiName;
        }
    }

}
