/*
 * Wires the plug-in together: load creates the storage in the data folder, and enable initializes
 * text placeholders, decodes the settings from config.yml through that storage, builds the message
 * service and mechanics, and registers them with the two component controllers. ChestSort,
 * WorldGuard and Vault are hooked only when the server has them. Getters hand these pieces to the
 * rest of the program. The update check runs on a worker thread and leaves its result in a
 * volatile field that isServerUpToDate and getLatestVersion read.
 */
package cz.lannovia.shulkerbox;

import cz.lannovia.common.abstraction.ACommonMechanic;
import cz.lannovia.common.abstraction.ACommonService;
import cz.lannovia.common.controller.ComponentController;
import cz.lannovia.common.providers.statics.WorkerStatics;
import cz.lannovia.common.storagelib.AuxStorage;
import cz.lannovia.common.storagelib.store.AStore;
import cz.lannovia.core.provider.util.text.TextUtil;
import cz.lannovia.core.services.ServersidePlugin;
import cz.lannovia.core.services.command.CommandsService;
import cz.lannovia.core.services.updater.UpdaterService;
import cz.lannovia.shulkerbox.command.ShulkerBoxCommand;
import cz.lannovia.shulkerbox.manager.ChestSortManagerImpl;
import cz.lannovia.shulkerbox.manager.WorldGuardManagerImpl;
import cz.lannovia.shulkerbox.mechanic.backpack.BackPackMechanic;
import cz.lannovia.shulkerbox.mechanic.item.ItemMechanic;
import cz.lannovia.shulkerbox.mechanic.shulker.ShulkerBoxMechanic;
import cz.lannovia.shulkerbox.service.message.MessageService;
import cz.lannovia.shulkerbox.settings.ShulkerBoxSettings;

import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.milkbowl.vault.economy.Economy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.jetbrains.annotations.Nullable;

/**
 * The plug-in's main class (plugin.yml {@code main}): creates its services and mechanics and hooks the optional plug-ins.
 */
public class ShulkerBoxPlugin extends ServersidePlugin {
    private final Logger logger = LogManager.getLogger("eShulkerBox");
    private final ComponentController<ACommonService<?>> servicesController = new ComponentController<>(this);
    private final ComponentController<ACommonMechanic<?>> mechanicsController = new ComponentController<>(this);
    private final ShulkerBoxSettings settings = new ShulkerBoxSettings();
    private AuxStorage storage;
    private MessageService messageService;
    private ItemMechanic itemMechanic;
    private ShulkerBoxMechanic shulkerBoxMechanic;
    private WorldGuardManagerImpl worldGuardManager;
    private Economy economy;
    /**
     * Volatile because checkForUpdates writes it from a worker thread while the getters read it
     * from others; it stays null until a check succeeds.
     */
    private volatile String latestVersion;

    @Override
    public void load() {
        // enable reads config.yml through this storage (settings.load calls getConfiguration), so
        // it has to exist before enable runs.
        storage = new AuxStorage(this, getDataFolder());
    }

    @Override
    public void enable() {
        TextUtil.initialize();
        // If config.yml can't be provided, load decodes nothing and every settings field keeps its
        // default.
        settings.load(this);
        messageService = new MessageService(this);
        // The lambda looks the prefix up each time it is called, instead of capturing the value
        // the message settings hold now.
        TextUtil.addPlaceholder("prefix", key -> messageService.getMessageSettings().getPrefix());
        itemMechanic = new ItemMechanic(this);
        shulkerBoxMechanic = new ShulkerBoxMechanic(this);
        servicesController.register(new CommandsService<>(this));
        servicesController.register(messageService);
        servicesController.register(new UpdaterService<>(this));
        // BackPackMechanic goes to the services controller, so it has to fit that controller's
        // ACommonService type.
        servicesController.register(new BackPackMechanic(this));
        mechanicsController.register(itemMechanic);
        mechanicsController.register(shulkerBoxMechanic);

        // Each hook is created only when the named plug-in is loaded. Otherwise the field stays
        // null, which getWorldGuardManager and getEconomy return as @Nullable.
        if (getServer().getPluginManager().getPlugin("ChestSort") != null) {
            shulkerBoxMechanic.setChestSortManager(new ChestSortManagerImpl());
        }
        if (getServer().getPluginManager().getPlugin("WorldGuard") != null) {
            worldGuardManager = new WorldGuardManagerImpl();
        }
        if (getServer().getPluginManager().getPlugin("Vault") != null) {
            RegisteredServiceProvider<Economy> provider = getServer().getServicesManager().getRegistration(Economy.class);
            // If Vault is present but no Economy provider is registered, economy is also left
            // null.
            economy = provider == null ? null : provider.getProvider();
        }
    }

    @Override
    public void disable() {
    }

    @Override
    public void registerCommands() {
        new ShulkerBoxCommand(this).register();
    }

    /**
     * Reads the newest version, as plain text, from the config's {@code update-url} in the background.
     */
    public void checkForUpdates() {
        String url = settings.getUpdateUrl();
        // Nothing is fetched when checks are off or the URL is null or blank. The default
        // update-url is empty, so a check needs the config to set one.
        if (!settings.isCheckForUpdates() || url == null || url.isBlank()) return;
        // This runs on WorkerStatics.executor rather than the calling thread. Connecting and each
        // read each give up after 5 seconds.
        CompletableFuture.runAsync(() -> {
            try {
                URLConnection connection = URI.create(url).toURL().openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    // The whole response body, decoded as UTF-8 and trimmed, becomes the version
                    // string; a trailing newline, for example, is dropped.
                    latestVersion = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                }
            } catch (Exception e) {
                // Any failure, including a malformed URL, is only logged, and latestVersion keeps
                // whatever value it had before.
                logger.warn("Couldn't check for updates at {}: {}", url, e.toString());
            }
        }, WorkerStatics.executor);
    }

    /**
     * @return true until an update check found another version than this one
     */
    public boolean isServerUpToDate() {
        // The versions are compared as exact strings, so any difference, even in case, counts as
        // out of date.
        return latestVersion == null || latestVersion.equals(getDescription().getVersion());
    }

    public String getLatestVersion() {
        // Falls back to the running version, so callers get a value even before a check succeeds.
        return latestVersion == null ? getDescription().getVersion() : latestVersion;
    }

    @Override
    public Logger getPluginLogger() {
        return logger;
    }

    @Override
    public AuxStorage getStorage() {
        return storage;
    }

    @Override
    public Optional<AStore> getConfiguration() {
        try {
            // Any exception is logged and turned into an empty Optional, which makes settings.load
            // keep its defaults.
            return Optional.of(storage.provideYaml("resources", "config.yml", true).prepare());
        } catch (Exception e) {
            logger.error("Couldn't provide configuration config.yml", e);
            return Optional.empty();
        }
    }

    @Override
    public ComponentController<ACommonService<?>> getServicesController() {
        return servicesController;
    }

    @Override
    public ComponentController<ACommonMechanic<?>> getMechanicsController() {
        return mechanicsController;
    }

    @Override
    public @Nullable Economy getEconomy() {
        return economy;
    }

    public MessageService getMessageService() {
        return messageService;
    }

    public ItemMechanic getItemMechanic() {
        return itemMechanic;
    }

    public ShulkerBoxMechanic getShulkerBoxMechanic() {
        return shulkerBoxMechanic;
    }

    public ShulkerBoxSettings getSettings() {
        return settings;
    }

    public @Nullable WorldGuardManagerImpl getWorldGuardManager() {
        return worldGuardManager;
    }
}
