/*
 * Holds the plug-in's configuration. Each field starts at its default and is overwritten by the
 * config.yml entry named in its VariableKey when load decodes the plugin's configuration, read as
 * YAML. If the configuration can't be provided, load decodes nothing and all defaults stay. The
 * getters return the stored values as they are.
 */
package cz.lannovia.shulkerbox.settings;

import cz.lannovia.common.auxdatalib.AuxData;
import cz.lannovia.common.auxdatalib.model.IUseCodec;
import cz.lannovia.common.auxdatalib.model.meta.VariableKey;
import cz.lannovia.common.storagelib.store.AStore;
import cz.lannovia.shulkerbox.ShulkerBoxPlugin;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The plug-in's settings, decoded from config.yml.
 */
public class ShulkerBoxSettings implements IUseCodec {

    /**
     * Only when this is true and update-url is not blank does the plugin's checkForUpdates fetch a
     * version.
     */
    @VariableKey("check-for-updates")
    private boolean checkForUpdates = true;
    /**
     * Empty by default, which makes checkForUpdates return without fetching anything.
     */
    @VariableKey("update-url")
    private String updateUrl = "";
    @VariableKey("disabled-worlds")
    private ArrayList<String> disabledWorlds = new ArrayList<>();
    @VariableKey("cooldown")
    private int cooldown = 500;
    /**
     * Kept as a name rather than a Sound, so this class does not reject an unknown sound name from
     * the config.
     */
    @VariableKey("default-open-sound")
    private String defaultOpenSound = "BLOCK_SHULKER_BOX_OPEN";
    @VariableKey("default-close-sound")
    private String defaultCloseSound = "BLOCK_SHULKER_BOX_CLOSE";
    /**
     * Volumes and pitches are decoded as plain floats, and this class puts no range check on them.
     */
    @VariableKey("default-open-volume")
    private float defaultOpenVolume = 1f;
    @VariableKey("default-close-volume")
    private float defaultCloseVolume = 1f;
    @VariableKey("default-open-pitch")
    private float defaultOpenPitch = 1f;
    @VariableKey("default-close-pitch")
    private float defaultClosePitch = 1f;
    @VariableKey("default-require-permission-to-open")
    private boolean defaultRequirePermissionToOpen = false;
    @VariableKey("default-read-only")
    private boolean defaultReadOnly = false;
    @VariableKey("disable-chat-and-commands-in-shulkerbox")
    private boolean disableChatAndCommandsInShulkerBox = true;
    @VariableKey("all-boxes-are-clickable-open")
    private boolean allBoxesAreClickableOpen = true;
    @VariableKey("clickable-read-only-shulker-cross-others-plugin-inventories")
    private boolean clickableReadOnlyShulkerCrossOthersPluginInventories = true;
    @VariableKey("openable-enderchest-by-interact")
    private boolean openableEnderchestByInteract = true;
    @VariableKey("aggressive-inventory-update")
    private boolean aggressiveInventoryUpdate = false;
    @VariableKey("allow-custom-shulker-boxes")
    private boolean allowCustomShulkerBoxes = true;
    @VariableKey("all-boxes-are-openable-by-interact")
    private boolean allBoxesAreOpenableByInteract = true;
    @VariableKey("open-by-click")
    private boolean openByClick = true;

    /**
     * Needs the plugin's storage to exist already, because getConfiguration reads config.yml
     * through it. An empty Optional means decode is never called.
     */
    public void load(@NotNull ShulkerBoxPlugin plugin) {
        plugin.getConfiguration().map(AStore::getData).ifPresent(this::decode);
    }

    @Override
    public AuxData.@NotNull Type getDefaultDataType() {
        return AuxData.Type.YAML;
    }

    public boolean isCheckForUpdates() {
        return checkForUpdates;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes the settings.
     */
    public ArrayList<String> getDisabledWorlds() {
        return disabledWorlds;
    }

    public int getCooldown() {
        return cooldown;
    }

    public String getDefaultOpenSound() {
        return defaultOpenSound;
    }

    public String getDefaultCloseSound() {
        return defaultCloseSound;
    }

    public float getDefaultOpenVolume() {
        return defaultOpenVolume;
    }

    public float getDefaultCloseVolume() {
        return defaultCloseVolume;
    }

    public float getDefaultOpenPitch() {
        return defaultOpenPitch;
    }

    public float getDefaultClosePitch() {
        return defaultClosePitch;
    }

    public boolean isDefaultRequirePermissionToOpen() {
        return defaultRequirePermissionToOpen;
    }

    public boolean isDefaultReadOnly() {
        return defaultReadOnly;
    }

    public boolean isDisableChatAndCommandsInShulkerBox() {
        return disableChatAndCommandsInShulkerBox;
    }

    public boolean isAllBoxesAreClickableOpen() {
        return allBoxesAreClickableOpen;
    }

    public boolean isClickableReadOnlyShulkerCrossOthersPluginInventories() {
        return clickableReadOnlyShulkerCrossOthersPluginInventories;
    }

    public boolean isOpenableEnderchestByInteract() {
        return openableEnderchestByInteract;
    }

    public boolean isAggressiveInventoryUpdate() {
        return aggressiveInventoryUpdate;
    }

    public boolean isAllowCustomShulkerBoxes() {
        return allowCustomShulkerBoxes;
    }

    public boolean isAllBoxesAreOpenableByInteract() {
        return allBoxesAreOpenableByInteract;
    }

    public boolean isOpenByClick() {
        return openByClick;
    }
}
