package cz.lannovia.core.provider.builders;

import cz.lannovia.core.provider.util.ItemUtil;
import cz.lannovia.core.provider.util.text.TextUtil;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.Skull;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;

/**
 * Fluent wrapper around one ItemStack. Bukkit's getItemMeta returns a copy, so every mutator reads
 * the meta, changes it and writes it back with setItemMeta; a change without that write is lost.
 */
public class ItemBuilder {

    private static final Logger log = LogManager.getLogger("ePlugins - ItemBuilder");
    private final ItemStack itemStack;
    private static Method metaSetProfileMethod = null;
    private static Field blockProfileField = null;

    /**
     * Instantiates an ItemBuilder based with only one arguement.
     *
     * @param m The material of the item that you are creating
     */
    public ItemBuilder(Material m) {
        this(m, 1);
    }

    /**
     * This function is the constructor for the ItemBuilder class
     *
     * @param is The ItemStack that we are going to build.
     */
    public ItemBuilder(ItemStack is) {
        // The given stack is wrapped, not copied, so every builder call also changes the caller's
        // stack.
        itemStack = is;
        // AIR has no item meta, so the hidden-attributes flag can only be added to other
        // materials.
        if (is.getType() == Material.AIR) {
            return;
        }
        ItemMeta im = is.getItemMeta();
        // Every non-AIR item starts with attributes hidden; removeFlags clears this too.
        im.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        is.setItemMeta(im);

    }

    /**
     * Constructs a new ItemBuilder with the material resolved from the given names.
     *
     * @param material The candidate names of the material.
     */
    public ItemBuilder(String... material) {
        this(ItemUtil.findMaterial(material), 1);
    }

    /**
     * The item builder is a class that allows you to create items with a builder pattern
     *
     * @param m The material of the item you want to create.
     * @param amount The amount of items to put in the stack.
     */
    public ItemBuilder(Material m, int amount) {
        itemStack = new ItemStack(m, amount);
        if (m == Material.AIR) {
            return;
        }
        ItemMeta im = itemStack.getItemMeta();
        im.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        itemStack.setItemMeta(im);
    }

    /**
     * This function creates an ItemBuilder object with a Material, an amount, and a durability
     *
     * @param m The material of the item
     * @param amount The amount of items in the stack
     * @param durability The durability of the item.
     */
    public ItemBuilder(Material m, int amount, byte durability) {
        itemStack = new ItemStack(m, amount, durability);
        if (m == Material.AIR) {
            return;
        }
        ItemMeta im = itemStack.getItemMeta();
        im.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        itemStack.setItemMeta(im);
    }

    public ItemBuilder applyMetaDataChanges(Consumer<ItemMeta> consumer) {
        // The consumer edits a copy of the meta that is written back once it returns; changes made
        // to that copy afterwards have no effect.
        ItemMeta im = itemStack.getItemMeta();
        consumer.accept(im);
        itemStack.setItemMeta(im);
        return this;
    }

    /**
     * It takes a PotionEffect as a parameter and adds it to the item's meta
     *
     * @param data the effect you want to add
     * @return The ItemBuilder object.
     */
    public ItemBuilder setArrow(PotionEffect data) {
        // The material is resolved by name at run time; if the constant does not exist this throws
        // IllegalArgumentException before the type check.
        if (itemStack.getType() != Material.valueOf("TIPPED_ARROW")) {
            throw new IllegalStateException("Item is not a potion!");
        }

        PotionMeta im = (PotionMeta) itemStack.getItemMeta();
        im.addCustomEffect(data, true);
        itemStack.setItemMeta(im);

        return this;
    }

    /**
     * This function adds an item flag to the item stack
     *
     * @param itemFlag The item flag to add.
     * @return The ItemBuilder object.
     */
    @SuppressWarnings("UnusedReturnValue")
    public ItemBuilder addItemFlag(ItemFlag itemFlag) {
        ItemMeta im = itemStack.getItemMeta();
        im.addItemFlags(itemFlag);
        itemStack.setItemMeta(im);

        return this;
    }

    public ItemBuilder addItemFlags(ItemFlag... itemFlags) {
        ItemMeta im = itemStack.getItemMeta();
        im.addItemFlags(itemFlags);
        itemStack.setItemMeta(im);

        return this;
    }

    public ItemBuilder setMaterial(Material m) {
        itemStack.setType(m);
        return this;
    }

    /**
     * It creates a new instance of the ItemBuilder class, and returns the new instance
     *
     * @return A new ItemBuilder object with a copy of the original itemStack.
     */
    public ItemBuilder clone() {
        // Copies the stack, so the clone and this builder change independently; the constructor
        // re-adds HIDE_ATTRIBUTES, which has no effect if already set.
        return new ItemBuilder(itemStack.clone());
    }

    /**
     * This function sets the amount of the item stack
     *
     * @param amount The amount of the item.
     * @return The ItemBuilder object.
     */
    public ItemBuilder setAmount(int amount) {
        itemStack.setAmount(amount);
        return this;
    }

    /**
     * Sets the durability of the item stack.
     *
     * @deprecated relies on legacy durability data.
     *
     * @param dur The durability of the item.
     * @return The ItemBuilder object.
     */
    @Deprecated
    public ItemBuilder setDurability(short dur) {
        itemStack.setDurability(dur);
        return this;
    }

    /**
     * Sets the display name for the item stack.
     *
     * @param name The name of the item.
     * @return The ItemBuilder object.
     */
    public ItemBuilder setDisplayName(String name) {
        ItemMeta im = itemStack.getItemMeta();

        // RESET at the start keeps the name from taking the client's default italic style.
        String displayName = ChatColor.RESET + TextUtil.getFormattedText(name);

        // If the server would store the same name as the current one, the meta is left untouched.
        if (checkTextSimilarity(displayName)) return this;

        im.setDisplayName(displayName);
        itemStack.setItemMeta(im);

        return this;
    }

    /**
     * Sets the display name for the item stack, formatted for the given player.
     *
     * @param player The player the text is formatted for.
     * @param name The name of the item.
     * @return The ItemBuilder object.
     */
    public ItemBuilder setDisplayName(Player player, String name) {
        ItemMeta im = itemStack.getItemMeta();

        String displayName = ChatColor.RESET + TextUtil.getFormattedText(player, name);

        if (checkTextSimilarity(displayName)) return this;

        im.setDisplayName(displayName);
        itemStack.setItemMeta(im);

        return this;
    }

    /**
     * Round-trips the text through a throwaway STONE meta so it is compared in the form the server
     * stores, not as passed in.
     */
    private boolean checkTextSimilarity(String text) {
        ItemStack itemStack = new ItemStack(Material.STONE);
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(text);
        itemStack.setItemMeta(itemMeta);

        return itemStack.getItemMeta().getDisplayName().equals(this.toItemStack().getItemMeta().getDisplayName());
    }

    /**
     * This function adds an enchantment to the item stack
     *
     * @param ench The enchantment to add
     * @param level The level of enchantment.
     * @return The ItemBuilder object.
     */
    public ItemBuilder addUnsafeEnchantment(Enchantment ench, int level) {
        itemStack.addUnsafeEnchantment(ench, level);
        return this;
    }

    /**
     * Removes an enchantment from the item stack
     *
     * @param ench The enchantment to remove
     * @return The ItemBuilder object.
     */
    public ItemBuilder removeEnchantment(Enchantment ench) {
        itemStack.removeEnchantment(ench);
        return this;
    }

    /**
     * This function adds an enchantment to the item stack
     *
     * @param ench The enchantment to add
     * @param level The level of the enchantment.
     * @param hide Whether or not to hide the enchantment from the player.
     * @return The ItemBuilder object.
     */
    public ItemBuilder addEnchant(Enchantment ench, int level, boolean hide) {
        ItemMeta im = itemStack.getItemMeta();
        // true ignores the enchantment's level limit.
        im.addEnchant(ench, level, true);
        if (hide) {
            im.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        itemStack.setItemMeta(im);
        return this;
    }

    /**
     * This function adds a map of enchantments to the item.
     *
     * @param enchantments The enchantments to add to the item.
     * @return The ItemBuilder object.
     */
    public ItemBuilder addEnchantments(Map<Enchantment, Integer> enchantments) {
        itemStack.addEnchantments(enchantments);
        return this;
    }

    /**
     * Sets something if a condition is true.
     *
     * @param condition The condition to check
     * @param consumer Consumer
     * @return ItemBuilder
     */
    public ItemBuilder setSomethingIf(boolean condition, Consumer<ItemBuilder> consumer) {
        if (condition) {
            consumer.accept(this);
        }
        return this;
    }

    /**
     * Set the item to be unbreakable.
     *
     * @param hide Will the unbreakable tag be hidden.
     * @return The ItemBuilder object.
     */
    public ItemBuilder setUnbreakable(boolean hide) {
        ItemMeta im = itemStack.getItemMeta();
        try {
            im.setUnbreakable(true);
        } catch (Exception ex) {
            // Failure is only printed; the hide flag below is still applied and the meta still
            // written.
            System.out.println("[ePlugins] Unbreakable not supported| Please report this to the developer!");
        }

        if (hide) {
            im.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        }
        itemStack.setItemMeta(im);
        return this;
    }

    /**
     * Sets the lore.
     *
     * @param lore new lore
     * @return ItemBuilder
     */
    public ItemBuilder setLore(Component... lore) {
        ItemMeta im = itemStack.getItemMeta();

        var lores = Arrays.stream(lore).map(lor -> {
            // Lore is italic by default, so italic is turned off for each line.
            lor = lor.decoration(TextDecoration.ITALIC, false);
            return TextUtil.componentToString(lor);
        }).collect(Collectors.toList());
        im.setLore(lores);

        itemStack.setItemMeta(im);
        return this;
    }

    /**
     * This function sets the lore of the item.
     *
     * @param lore The lore of the item.
     * @return The ItemBuilder object.
     */
    public ItemBuilder setLore(String... lore) {
        ItemMeta im = itemStack.getItemMeta();
        // Lines are stored as given, with no formatting or RESET prefix, unlike setStringLore.
        im.setLore(Arrays.asList(lore));
        itemStack.setItemMeta(im);
        return this;
    }

    /**
     * Removes lore.
     *
     * @return ItemBuilder
     */
    public ItemBuilder removeLore() {
        ItemMeta im = itemStack.getItemMeta();
        im.setLore(List.of());
        itemStack.setItemMeta(im);
        return this;
    }

    /**
     * Adds item glow.
     *
     * @return ItemBuilder
     */
    public ItemBuilder addGlow() {
        return addGlow(true);
    }

    public ItemBuilder addGlow(boolean glow) {
        if (!glow) {
            return this;
        }
        ItemMeta im = itemStack.getItemMeta();
        try {
            // A hidden LURE enchantment makes the item glint; the enchantment is looked up by name
            // at run time.
            im.addEnchant(Enchantment.getByName("LURE"), 1, true);
            im.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        } catch (Exception ex) {
            // If LURE cannot be applied, UNBREAKING is used instead and an error is logged; an
            // exception thrown here is not caught.
            im.addEnchant(Enchantment.getByName("UNBREAKING"), 1, true);
            im.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            log.error("Your server version does not support glow enchantment!");
            log.error("Please set 'glow' to false in the config.yaml");
        }
        itemStack.setItemMeta(im);
        return this;
    }

    /**
     * Sets text lore.
     *
     * @param lore new lore
     * @return ItemBuilder
     */
    public ItemBuilder setStringLore(List<String> lore) {
        ItemMeta im = itemStack.getItemMeta();

        // Each line gets RESET and formatting applied before the comparison below.
        im.setLore(lore.stream().map(lor -> ChatColor.RESET + TextUtil.getFormattedText(lor)).collect(Collectors.toList()));

        // Writing is skipped when the item already has identical lore; toItemStack() is this same
        // stack, so this compares against its current state.
        if (this.toItemStack().getItemMeta().hasLore() && im.getLore().equals(this.toItemStack().getItemMeta().getLore())) {
            return this;
        }

        itemStack.setItemMeta(im);

        return this;
    }

    /**
     * Sets text lore.
     *
     * @param lore new lore
     * @return ItemBuilder
     */
    public ItemBuilder setStringLore(Player player, List<String> lore) {
        ItemMeta im = itemStack.getItemMeta();

        im.setLore(lore.stream().map(lor -> ChatColor.RESET + TextUtil.getFormattedText(player, lor)).collect(Collectors.toList()));

        if (this.toItemStack().getItemMeta().hasLore() && im.getLore().equals(this.toItemStack().getItemMeta().getLore())) {
            return this;
        }

        itemStack.setItemMeta(im);

        return this;
    }

    /**
     * Sets lore.
     *
     * @param lore new lore
     * @return ItemBuilder
     */

    @Deprecated
    public ItemBuilder setLore(List<Component> lore) {
        ItemMeta im = itemStack.getItemMeta();

        var listString = lore.stream().map(lor -> {
            lor = lor.decoration(TextDecoration.ITALIC, false);
            return TextUtil.componentToString(lor);
        }).collect(Collectors.toList());

        im.setLore(listString);
        itemStack.setItemMeta(im);
        return this;
    }

	/**
	 * Sets dye color.
	 *
	 * @deprecated relies on legacy durability data.
	 * @param color new color
	 * @return ItemBuilder
	 */
	@Deprecated
	public ItemBuilder setDyeColor(DyeColor color) {
		// Writes the legacy dye data value into the durability field.
		itemStack.setDurability((short) color.getDyeData());
		return this;
	}

	public ItemBuilder setLeatherArmorColor(Color color) {
		try {
			// Items without leather armor meta are left unchanged; the cast failure is ignored.
			LeatherArmorMeta im = (LeatherArmorMeta) itemStack.getItemMeta();
			im.setColor(color);
			itemStack.setItemMeta(im);
		} catch (ClassCastException ignored) {
		}
		return this;
	}

	/**
	 * Sets the item into your inventory.
	 *
	 * @param p Player to set an item to
	 * @param slot the slot to set the item in
	 */
	public void setItem(Player p, int slot) {
		setItem(p, slot, false);
	}

	/**
	 * Sets the item into your inventory.
	 *
	 * @param p Player to set an item to
	 * @param slot the slot to set the item in
	 * @param replaceItem if set to true, the old item in the slot will be removed
	 */
	public void setItem(Player p, int slot, boolean replaceItem) {
		// With the slot taken and replaceItem false, the item goes wherever addItem places it;
		// anything that does not fit is not added, since addItem's leftover map is ignored.
		if (p.getInventory().getItem(slot) != null && p.getInventory().getItem(slot).getType() != Material.AIR && !replaceItem) {
			p.getInventory().addItem(itemStack);
		} else {
			p.getInventory().setItem(slot, itemStack);
		}
	}

	/**
	 * adds an item to an inventory.
	 *
	 * @param p Player to add the item
	 */
	public void addItem(Player p) {
		p.getInventory().addItem(itemStack);
	}

	/**
	 * adds an item to an inventory at a specific slot.
	 *
	 * @param p Player to add the item
	 * @param slot the slot to add the item to
	 */
	public void addItem(Player p, int slot) {
		if (p.getInventory().getItem(slot) != null && p.getInventory().getItem(slot).getType() != Material.AIR) {
			// A similar stack in the slot is replaced by this builder's stack with amount set to
			// the slot's amount plus one; this also changes the builder's own amount, e.g. 5 in
			// the slot leaves the builder at 6.
			if (p.getInventory().getItem(slot).isSimilar(itemStack)) {
				p.getInventory().setItem(
						slot,
						(
								p.getInventory().getItem(slot) == null && p.getInventory().getItem(slot).getType() == Material.AIR
										? this.toItemStack()
										: this.setAmount( p.getInventory().getItem(slot).getAmount() + 1 ).toItemStack()
						)
				);
			} else {
				// A different item in the slot sends this one to addItem's placement instead.
				p.getInventory().addItem(itemStack);
			}
		} else {
			p.getInventory().setItem(slot, itemStack);
		}
	}

	/**
	 * Get the skull from a player from name.
	 *
	 * @param name The owner of the skull
	 * @return ItemBuilder
	 */
	public ItemBuilder itemFromName(String name) {
		return itemWithName(name);
	}

	/**
	 * Get the skull from a player from UUID.
	 *
	 * @param id The owner of the skull
	 * @return ItemBuilder
	 */
	public ItemBuilder itemFromUuid(UUID id) {
		return itemWithUuid(id);
	}

	/**
	 * Same as {@link #itemWithUrl(String)}.
	 *
	 * @param url url of the skin
	 * @return ItemBuilder
	 */
	public ItemBuilder itemFromUrl(String url) {
		return itemWithUrl(url);
	}

	/**
	 * Same as {@link #itemWithBase64(String)}.
	 *
	 * @param base64 base64 string with custom skin
	 * @return ItemBuilder
	 */
	public ItemBuilder itemFromBase64(String base64) {
		return itemWithBase64(base64);
	}

	/**
	 * Get the skull from a player from name.
	 *
	 * @deprecated use {@link ItemBuilder#itemWithUuid(UUID)}
	 * @param name The name to get the skull from.
	 * @return ItemBuilder
	 */
	@Deprecated
	public ItemBuilder itemWithName(String name) {
		// Only materials whose name contains SKULL or HEAD are changed; others are returned
		// unchanged.
		if (!itemStack.getType().name().contains("SKULL") && !itemStack.getType().name().contains("HEAD")) {
			return this;
		}
		SkullMeta meta = (SkullMeta) itemStack.getItemMeta();
		meta.setOwner(name);
		itemStack.setItemMeta(meta);

		return this;
	}

	/**
	 * Gets a skull from a player from an UUID.
	 *
	 * @param id The UUID to get the skull from.
	 * @return ItemBuilder
	 */
	public ItemBuilder itemWithUuid(UUID id) {
		// The item must have skull meta, or this cast throws ClassCastException.
		SkullMeta meta = (SkullMeta) itemStack.getItemMeta();
		OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(id);
		// setOwningPlayer is looked up reflectively; if it is absent or the call fails, ownership
		// falls back to the player's name.
		try {
			Class<?> skullClass = meta.getClass();
			Method setOwningPlayerMethod = skullClass.getMethod("setOwningPlayer", OfflinePlayer.class);
			setOwningPlayerMethod.invoke(meta, offlinePlayer);
		} catch (Exception ignored) {
			meta.setOwner(offlinePlayer.getName());
		}
		itemStack.setItemMeta(meta);

		return this;
	}

	/**
	 * Skull textures from a URL are not applied; the item is left unchanged.
	 *
	 * @param url url of the image
	 * @return ItemBuilder
	 */
	public ItemBuilder itemWithUrl(String url) {
		return this;
	}

	/**
	 * Skull textures from a base64 string are not applied; only the skull meta is re-set.
	 *
	 * @param base64 base64 string of the image
	 * @return ItemBuilder
	 */
	public ItemBuilder itemWithBase64(String base64) {
		if (!(itemStack.getItemMeta() instanceof SkullMeta)) {
			return this;
		}
		SkullMeta meta = (SkullMeta) itemStack.getItemMeta();
		itemStack.setItemMeta(meta);

		return this;
	}

	/**
	 * Gets a skull from a player from name.
	 *
	 * @deprecated use {@link ItemBuilder#blockWithUuid(Block, UUID)}
	 * @param block The block to set the skull on.
	 * @param name The name of the skull creator.
	 */
	@Deprecated
	public void blockWithName(Block block, String name) {
		// The block must already hold a skull state, or this cast throws ClassCastException.
		Skull state = (Skull) block.getState();
		OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(name);
		try {
			Class<?> skullClass = state.getClass();
			Method setOwningPlayerMethod = skullClass.getMethod("setOwningPlayer", OfflinePlayer.class);
			setOwningPlayerMethod.invoke(state, offlinePlayer);
		} catch (Exception ignored) {
			state.setOwner(offlinePlayer.getName());
		}
		// With force false the update is refused if the block's type changed since getState;
		// physics is not applied.
		state.update(false, false);
	}

	/**
	 * Gets a skull from a player from UUID.
	 *
	 * @param block The block to set the skull on.
	 * @param id The UUID of the skull creator.
	 */
	public void blockWithUuid(Block block, UUID id) {
		Material material = null;
		// PLAYER_HEAD is tried first; if that constant does not exist, the SKULL name is used.
		try {
			material = Material.valueOf("PLAYER_HEAD");
		} catch (IllegalArgumentException ignored) {}
		if (material == null) {
			material = Material.valueOf("SKULL");
		}
		// Physics is skipped so neighbouring blocks do not react to the type change.
		block.setType(material, false);
		Skull state = (Skull) block.getState();
		OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(id);
		try {
			Class<?> skullClass = state.getClass();
			Method setOwningPlayerMethod = skullClass.getMethod("setOwningPlayer", OfflinePlayer.class);
			setOwningPlayerMethod.invoke(state, offlinePlayer);
		} catch (Exception ignored) {
			state.setOwner(offlinePlayer.getName());
		}
		state.update(false, false);
	}

	/**
	 * Skull textures from a URL are not applied; the block is left unchanged.
	 *
	 * @param block The block to set the skull on.
	 * @param url url image
	 */
	public void blockWithUrl(Block block, String url) {
	}

    /**
     * Turns the block into a skull; the base64 texture is not applied.
     *
     * @param block The block to set the skull on.
     * @param base64 base64 string of the image
     */
    public void blockWithBase64(Block block, String base64) {
        Material material = null;
        try {
            material = Material.valueOf("PLAYER_HEAD");
        } catch (IllegalArgumentException ignored) {}
        if (material == null) {
            material = Material.valueOf("SKULL");
        }
        block.setType(material, false);
        Skull state = (Skull) block.getState();
        state.update(false, false);
    }

    /**
     * Same PLAYER_HEAD then SKULL fallback as blockWithUuid, without touching the skull state.
     */
    private void setToSkull(Block block) {
        Material material = null;
        try {
            material = Material.valueOf("PLAYER_HEAD");
        } catch (IllegalArgumentException ignored) {}
        if (material == null) {
            material = Material.valueOf("SKULL");
        }
        block.setType(material, false);
    }

    /**
     * Converts the ItemBuilder into an ItemStack.
     *
     * @return The ItemStack that this class represents.
     */
    public ItemStack toItemStack() {
        return itemStack;
    }

    /**
     * remove all itemflags
     *
     * @return ItemBuilder
     */
    public ItemBuilder removeFlags() {
        ItemMeta im = itemStack.getItemMeta();
        // Removes every flag, including the HIDE_ATTRIBUTES added by the constructors.
        im.removeItemFlags(im.getItemFlags().toArray(new ItemFlag[0]));
        itemStack.setItemMeta(im);
        return this;
    }

    /**
     * Sets the custom model data for the item stack.
     *
     * @param customModelData Custom model data (Item to show).
     */
    public void setCustomModelData(Integer customModelData) {
        ItemMeta itemMeta = itemStack.getItemMeta();
        // Without meta, e.g. for AIR, nothing is changed.
        if (itemMeta == null) {
            return;
        }

        // Looked up reflectively; if the method is missing or the call fails, the trace is printed
        // and the meta is not written back, leaving the item unchanged.
        try {
            // get the method "setCustomModelData" from the "ItemMeta" class
            Method setCustomModelData = itemMeta.getClass().getMethod("setCustomModelData", Integer.class);

            // Set the method accessible so it can be invoked

            setCustomModelData.setAccessible(true);

            // invoke the method on the ItemMeta object we got before
            setCustomModelData.invoke(itemMeta, customModelData);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            return;
        }

        itemStack.setItemMeta(itemMeta);
    }

	public void setShulkerBoxColor(DyeColor color) {
		// Only materials whose name contains SHULKER_BOX are recoloured; others are left
		// unchanged.
		if(!itemStack.getType().toString().contains("SHULKER_BOX"))
			return;

		// Matches the lower-cased DyeColor name; any name not listed yields the plain SHULKER_BOX.
		switch(color.name().toLowerCase()) {
			case "white": itemStack.setType(Material.valueOf("WHITE_SHULKER_BOX")); break;
			case "orange": itemStack.setType(Material.valueOf("ORANGE_SHULKER_BOX")); break;
			case "magenta": itemStack.setType(Material.valueOf("MAGENTA_SHULKER_BOX")); break;
			case "light_blue": itemStack.setType(Material.valueOf("LIGHT_BLUE_SHULKER_BOX")); break;
			case "yellow": itemStack.setType(Material.valueOf("YELLOW_SHULKER_BOX")); break;
			case "lime": itemStack.setType(Material.valueOf("LIME_SHULKER_BOX")); break;
			case "pink": itemStack.setType(Material.valueOf("PINK_SHULKER_BOX")); break;
			case "gray": itemStack.setType(Material.valueOf("GRAY_SHULKER_BOX")); break;
			case "light_gray": itemStack.setType(Material.valueOf("LIGHT_GRAY_SHULKER_BOX")); break;
			case "cyan": itemStack.setType(Material.valueOf("CYAN_SHULKER_BOX")); break;
			case "purple": itemStack.setType(Material.valueOf("PURPLE_SHULKER_BOX")); break;
			case "blue": itemStack.setType(Material.valueOf("BLUE_SHULKER_BOX")); break;
			case "brown": itemStack.setType(Material.valueOf("BROWN_SHULKER_BOX")); break;
			case "green": itemStack.setType(Material.valueOf("GREEN_SHULKER_BOX")); break;
			case "red": itemStack.setType(Material.valueOf("RED_SHULKER_BOX")); break;
			case "black": itemStack.setType(Material.valueOf("BLACK_SHULKER_BOX")); break;
			default: itemStack.setType(Material.valueOf("SHULKER_BOX")); break;
		}
	}

    /**
     * Inner, non-static class: an instance needs an enclosing ItemBuilder, e.g. outer.new
     * BookBuilder().
     */
    public class BookBuilder extends ItemBuilder {
        public BookBuilder() {
            // WRITTEN_BOOK carries BookMeta, so the cast in getItemMeta holds.
            super(Material.WRITTEN_BOOK);
        }

        public void addPage() {
        }

        public void setAuthor(String name) {
            BookMeta meta = getItemMeta();
            meta.setAuthor(name);
            saveItemMeta(meta);
        }

        public void setTitle(String name) {
            BookMeta meta = getItemMeta();
            meta.setTitle(name);
            saveItemMeta(meta);
        }

        private BookMeta getItemMeta() {
            return (BookMeta) super.toItemStack().getItemMeta();
        }

        private void saveItemMeta(BookMeta meta) {
            toItemStack().setItemMeta(meta);
        }
    }


}
