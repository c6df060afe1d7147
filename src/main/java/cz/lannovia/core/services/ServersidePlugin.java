package cz.lannovia.core.services;

import cz.lannovia.common.CommonPlugin;
import cz.lannovia.common.storagelib.AuxStorage;
import cz.lannovia.common.storagelib.store.AStore;

import java.io.File;
import java.io.InputStream;
import java.util.Optional;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract class that represents a serverside plugin
 */
public abstract class ServersidePlugin extends JavaPlugin implements CommonPlugin {
    /**
     * Set true only at the end of onEnable and never reset by onDisable, so it stays true after
     * the plugin is disabled.
     */
    private boolean pluginIsLoaded = false;

    public ServersidePlugin() {
        super();
    }

    public ServersidePlugin(@NotNull JavaPluginLoader loader, @NotNull PluginDescriptionFile description, @NotNull File dataFolder, @NotNull File file) {
        super(loader, description, dataFolder, file);
    }

    @Override
    public void onLoad() {
        long curTime = System.currentTimeMillis();
        // The ANSI reset code is appended to the class name, so only the name is coloured cyan.
        getPluginLogger().info("\u001b[36m{} loading...", this.getClass().getSimpleName() + "\u001b[0m");
        load();
        getPluginLogger().info("\u001b[36m{} loaded in {}ms", this.getClass().getSimpleName() + "\u001b[0m", System.currentTimeMillis() - curTime);
    }

    @Override
    public void onEnable() {
        long curTime = System.currentTimeMillis();
        getPluginLogger().info("{} initializing...", this.getClass().getSimpleName());
        // enable() runs first, then commands are registered, then services, then mechanics; a null
        // controller is skipped.
        enable();
        registerCommands();
        if (getServicesController() != null) getServicesController().initializeAll();
        if (getMechanicsController() != null) getMechanicsController().initializeAll();
        getPluginLogger().info("{} initialized in {}ms", this.getClass().getSimpleName(), System.currentTimeMillis() - curTime);
        // Stays false if anything above throws.
        pluginIsLoaded = true;
    }

    @Override
    public void onDisable() {
        long curTime = System.currentTimeMillis();
        getPluginLogger().info("\u001b[31m{} disabling...", this.getClass().getSimpleName() + "\u001b[0m");
        // disable() runs before services and mechanics terminate, and they terminate in the same
        // order they were initialized.
        disable();
        if (getServicesController() != null) getServicesController().terminateAll();
        if (getMechanicsController() != null) getMechanicsController().terminateAll();
        getPluginLogger().info("\u001b[31m{} disabled in {}ms", this.getClass().getSimpleName() + "\u001b[0m", System.currentTimeMillis() - curTime);
    }

    /**
     * Register all the plugin's commands
     */
    public void registerCommands() {
    }

    /**
     * Stuff to run while this plugin is in the initial loading phase (e.g. gathering additional serverside objects)
     */
    public abstract void load();

    /**
     * Plugin enabling - e.g. init Services etc.
     */
    public abstract void enable();

    /**
     * Plugin disabling - e.g. terminate Services etc.
     */
    public abstract void disable();

    /**
     * @return the storage of this plugin
     */
    @Override
    public abstract AuxStorage getStorage();

    @Override
    public abstract Optional<AStore> getConfiguration();

    /**
     * @return economy assigned to this plugin
     */
    @Nullable
    public Economy getEconomy() {
        // No economy by default; subclasses override to supply one.
        return null;
    }

    /**
     * Get resource as a stream
     *
     * @param path Location of the resource
     * @return Resource
     */
    @Override
    public @Nullable InputStream getResourceAsStream(@NotNull final String path) {
        // Resolved against ServersidePlugin.class, so a path without a leading "/" is relative to
        // the cz/lannovia/core/services package, whatever the subclass.
        return ServersidePlugin.class.getResourceAsStream(path);
    }

    /**
     * @return is this plugin loaded?
     */
    public boolean isPluginIsLoaded() {
        return pluginIsLoaded;
    }
}
