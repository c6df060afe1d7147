/*
 * Converts item stacks to and from text and picks materials by name. A plain single item with no
 * enchantments or meta is stored as its material name; any other item is serialized as YAML under
 * the key "item". getSmartItem reads either form back: it first tries the text as a material name
 * and otherwise parses it as YAML.
 */
package cz.lannovia.core.provider.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Material;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class ItemUtil {

    private static final Logger log = LogManager.getLogger("ePlugins - Items");

    private ItemUtil() {}

    public static String itemToStringBlob(ItemStack itemStack) {
        YamlConfiguration config = new YamlConfiguration();
        // The "item" key must match the one getItem reads back.
        config.set("item", itemStack);
        return config.saveToString();
    }

    public static String itemToStringSmartBlob(ItemStack itemStack) {
        // Air is also written as YAML rather than by name.
        if (itemStack.getType() == Material.AIR || itemStack.getAmount() != 1 || !itemStack.getEnchantments().isEmpty() || itemStack.hasItemMeta()) {
            return itemToStringBlob(itemStack);
        }
        return itemStack.getType().name();
    }

    public static Material findMaterial(String... possibleMaterials) {
        for(String material : possibleMaterials) {
            try {
                // The first name that matches a constant wins. Names are only upper-cased here, so
                // spaces are not converted.
                return Material.valueOf(material.toUpperCase());
            }catch (IllegalArgumentException ignored) {}
        }
        // STONE is returned when no name matches, including when no names are given.
        return Material.STONE;
    }

    public static Material findExactMaterial(Material defaultMaterial, String... possibleMaterials) {
        for(String material : possibleMaterials) {
            try {
                return Material.valueOf(material.toUpperCase());
            }catch (IllegalArgumentException ignored) {}
        }
        return defaultMaterial;
    }

    public static ItemStack getItem(String item) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.loadFromString(item);
        } catch (InvalidConfigurationException e) {
            // A newer-version item is recognised by the text of the cause's message. In every
            // failure case the error is only logged, and the method still goes on to read the
            // "item" key.
            if (e.getCause() instanceof IllegalArgumentException && e.getCause().getMessage().contains("Newer Version")) {
                log.error("Item is from a newer version of Minecraft.");
                log.error("Remove the item {} from your config and restart the server.", item);
            } else {
                log.error("You are probably modifying some items in the file manually. DONT DO IT!", e);
            }
        }

        return config.getItemStack("item");
    }

    public static ItemStack getSmartItem(String item) {
        // A null default makes a name with no matching constant come back as null, which selects
        // the YAML path.
        Material material = findExactMaterial(null, item.replace(" ", "_").toUpperCase());
        ItemStack itemStack;
        if (material == null) {
            itemStack = ItemUtil.getItem(item);
        } else {
            itemStack = new ItemStack(material);
        }
        // A null result is replaced with air, so callers never receive null.
        if (itemStack == null) {
            log.error("Item {} is not valid! Returning air.", item);
            return new ItemStack(Material.AIR);
        }
        return itemStack;
    }

    public static float getMiningSpeed(Material material) {
        // Tool tiers map to fixed speed multipliers, with golden highest at 12; every other
        // material, tool or not, gets 1.
        return switch (material) {
            case WOODEN_PICKAXE, WOODEN_AXE, WOODEN_SHOVEL, WOODEN_HOE ->
                    2.0F;
            case STONE_PICKAXE, STONE_AXE, STONE_SHOVEL, STONE_HOE ->
                    4.0F;
            case IRON_PICKAXE, IRON_AXE, IRON_SHOVEL, IRON_HOE ->
                    6.0F;
            case DIAMOND_PICKAXE, DIAMOND_AXE, DIAMOND_SHOVEL, DIAMOND_HOE ->
                    8.0F;
            case NETHERITE_PICKAXE, NETHERITE_AXE, NETHERITE_SHOVEL, NETHERITE_HOE ->
                    9.0F;
            case GOLDEN_PICKAXE, GOLDEN_AXE, GOLDEN_SHOVEL, GOLDEN_HOE ->
                    12.0F;
            default ->
                    1.0F;
        };
    }


}
