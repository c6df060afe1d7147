/*
 * Turns raw config values into materials, item stacks, sounds, strings and string lists, falling
 * back to a default supplied by the caller. A null value means the key is missing and is warned
 * about. An unparsable value is also warned about, naming the default when there is one. In both
 * cases the default is returned, and printError is the single place these warnings are written.
 */
package cz.lannovia.core.provider.util;

import cz.lannovia.core.services.ServersidePlugin;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigUtil {

    public static Material getMaterial(@NotNull ServersidePlugin plugin,
                                       @NotNull String configName,
                                       @NotNull String key,
                                       @Nullable String value,
                                       @Nullable Material def) {
        Material material = def;

        if (value == null) {
            printError(plugin, configName, key, null, "Do you have '" + key + "' in your config?");
            return material;
        }

        try {
            // "diamond sword" becomes DIAMOND_SWORD. On failure material still holds def, so the
            // warning can name it.
            material = Material.valueOf(value.toUpperCase().replace(" ", "_"));
        } catch (Exception ex) {
            printError(plugin, configName, key, value,
                    "Material " + value + " doesn't exist!" +
                    ((material != null) ? " Using default value: " + material.name() : ""));
        }

        return material;
    }

    public static ItemStack getItemStack(@NotNull ServersidePlugin plugin,
                                         @NotNull String configName,
                                         @NotNull String key,
                                         @Nullable String value,
                                         @Nullable ItemStack def) {
        ItemStack itemStack = def;

        if (value == null) {
            printError(plugin, configName, key, null, "Do you have '" + key + "' in your config?");
            return itemStack;
        }

        try {
            ItemStack smartItem = ItemUtil.getSmartItem(value);
            // getSmartItem reports bad input as air rather than throwing. So air is accepted only
            // when the value literally says air; any other air result is thrown into the catch,
            // and the default is kept.
            if (smartItem.getType() == Material.AIR && !value.equalsIgnoreCase("air")) {
                throw new IllegalArgumentException(value);
            }
            itemStack = smartItem;
        } catch (Exception ex) {
            printError(plugin, configName, key, value,
                    "ItemStack " + value + " doesn't exist!" +
                    ((itemStack != null) ? " Using default value: " + itemStack.toString() : ""));
        }

        return itemStack;
    }

    public static Sound getSound(@NotNull ServersidePlugin plugin,
                                 @NotNull String configName,
                                 @NotNull String key,
                                 @Nullable String value,
                                 @Nullable Sound def) {
        Sound sound = def;

        if (value == null) {
            printError(plugin, configName, key, value, "Do you have '" + key + "' in your config?");
            return sound;
        }

        try {
            // Same normalisation as getMaterial: upper-cased, with spaces turned into underscores.
            sound = Sound.valueOf(value.toUpperCase().replaceAll(" ", "_"));
        } catch (Exception ex) {
            printError(plugin, configName, key, value,
                    "Sound " + value + " doesn't exist!" +
                    ((sound != null) ? " Using default value: " + sound.name() : ""));
        }

        return sound;
    }

    public static String getString(@NotNull ServersidePlugin plugin,
                                   @NotNull String configName,
                                   @NotNull String key,
                                   @Nullable String value,
                                   @Nullable String def) {
        if (value == null) {
            printError(plugin, configName, key, value, "Do you have '" + key + "' in your config?");
            // A present value is returned as is, even an empty string; only a missing one gets the
            // default.
            return def;
        } else {
            return value;
        }
    }

    public static ArrayList<String> getStringList(@NotNull ServersidePlugin plugin,
                                                  @NotNull String configName,
                                                  @NotNull String key,
                                                  @Nullable ArrayList<String> value,
                                                  @Nullable ArrayList<String> def) {
        if (value == null) {
            // The value is passed as the text "null" for the log message.
            printError(plugin, configName, key, "null", "Do you have '" + key + "' in your config?");
            return def;
        } else {
            // A copy is returned so the caller can change it without touching the list it came
            // from; the default is returned without copying.
            return new ArrayList<>(value);
        }
    }

    public static void printError(ServersidePlugin plugin, String config, String key, String value, String additionalInfo) {
        // The placeholders are filled in order: config name, key, value, then the extra hint.
        plugin.getPluginLogger().warn("Error while getting '{}' data! Key '{}' has invalid value '{}'! {}",
                config, key, value, additionalInfo);
    }

}
