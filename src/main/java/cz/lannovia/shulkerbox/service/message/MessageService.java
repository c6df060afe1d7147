/*
 * Loads player-facing message strings into an inner MessageSettings object. Its fields start from
 * built-in defaults and are then decoded from a YAML store. init loads the settings and copies the
 * no-permission text into CommandsService's static field, and reload runs terminate followed by
 * init. The store is the one given to setConfiguration when set, or otherwise messages.yml taken
 * from the plugin storage under "resources". If providing it throws or it yields no data, an error
 * is logged and decoding is skipped.
 */
package cz.lannovia.shulkerbox.service.message;

import cz.lannovia.common.auxdatalib.AuxData;
import cz.lannovia.common.auxdatalib.model.IUseCodec;
import cz.lannovia.common.auxdatalib.model.meta.VariableKey;
import cz.lannovia.common.storagelib.store.AStore;
import cz.lannovia.core.abstraction.AServersideService;
import cz.lannovia.core.services.command.CommandsService;
import cz.lannovia.shulkerbox.ShulkerBoxPlugin;

import java.util.ArrayList;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class MessageService extends AServersideService<ShulkerBoxPlugin> {

    private static final Logger log = LogManager.getLogger("Message Mechanic");

    /**
     * Optional store; while null, every load asks the plugin storage for messages.yml again and
     * does not keep the result here.
     */
    private AStore configuration;
    private final MessageSettings messageSettings;

    public MessageService(@NotNull ShulkerBoxPlugin plugin) {
        super(plugin, "Message Mechanic");
        // Built once; reload decodes into this same instance rather than creating a new one.
        this.messageSettings = new MessageSettings();
    }

    @Override
    public void init() {
        this.messageSettings.load(this.getPlugin());
        // Must follow load so the command service gets the decoded text rather than the default.
        CommandsService.NO_PERMISSION_MSG = this.messageSettings.getNoPermission();
    }

    @Override
    public void reload() {
        this.terminate();
        this.init();
    }

    public AStore getConfiguration() {
        return this.configuration;
    }

    public MessageSettings getMessageSettings() {
        return this.messageSettings;
    }

    public void setConfiguration(AStore configuration) {
        this.configuration = configuration;
    }

    /**
     * Non-static inner class so load can reach the outer service's configuration and
     * messageSettings fields.
     */
    public class MessageSettings implements IUseCodec {

        @VariableKey("prefix")
        private String prefix = "&8[&6ShulkerBox&8] &7";
        @VariableKey("help-command")
        private ArrayList<String> helpCommand = new ArrayList<>();
        @VariableKey("invalid-command")
        private String invalidCommand = "&cInvalid command!";
        @VariableKey("no-permission")
        private String noPermission = "&cYou don't have permission to do that!";
        @VariableKey("no-player")
        private String noPlayer = "&cYou can't do that from console!";
        @VariableKey("player-not-found")
        private String playerNotFound = "&cPlayer not found!";
        @VariableKey("shulkerbox-not-found")
        private String shulkerBoxNotFound = "&cShulkerBox not found!";
        @VariableKey("cooldown")
        private String cooldown = "&cYou have to wait %time% seconds before you can do that again!";
        @VariableKey("shulkerbox-given")
        private String shulkerBoxGiven = "&aShulkerBox given to player!";
        @VariableKey("shulkerbox-given-other")
        private String shulkerBoxGivenOther = "&aShulkerBox given to player!";
        @VariableKey("plugin-reloading")
        private String pluginReloading = "&aPlugin is reloading...";

        @VariableKey("plugin-reloaded")
        private String reload = "&aPlugin reloaded in %time%!";
        @VariableKey("update-available")
        private String updateAvailable = "&7There is an %new_version% update available!";

        /**
         * Defaults come from the field initializers above.
         */
        public MessageSettings() {
        }

        public void load(@NotNull ShulkerBoxPlugin plugin) {
            // The or supplier runs only when no store was set through setConfiguration.
            Optional.ofNullable(MessageService.this.configuration).or(() ->
                    {
                        try {
                            return Optional.of(plugin.getStorage().provideYaml("resources", "messages.yml", true).prepare());
                        } catch (Exception e) {
                            // On failure the empty Optional skips ifPresent, so the current field
                            // values stay in use.
                            log.error("Couldn't provide configuration", e);
                            return Optional.empty();
                        }
                    })
                    .ifPresent(configurationYml -> {
                        AuxData data = configurationYml.getData();
                        if (data == null) {
                            log.error("Couldn't load configuration messages.yml");
                            return;
                        }

                        // Decodes into the outer service's settings object, which is this same
                        // instance when called from init.
                        MessageService.this.messageSettings.decode(data);
                    });
        }

        @Override
        public AuxData.@NotNull Type getDefaultDataType() {
            // Declares YAML as the data type this codec works with, matching messages.yml.
            return AuxData.Type.YAML;
        }

        public String getPrefix() {
            return this.prefix;
        }

        public ArrayList<String> getHelpCommand() {
            return this.helpCommand;
        }

        public String getInvalidCommand() {
            return this.invalidCommand;
        }

        public String getNoPermission() {
            return this.noPermission;
        }

        public String getNoPlayer() {
            return this.noPlayer;
        }

        public String getPlayerNotFound() {
            return this.playerNotFound;
        }

        public String getShulkerBoxNotFound() {
            return this.shulkerBoxNotFound;
        }

        public String getCooldown() {
            return this.cooldown;
        }

        public String getShulkerBoxGiven() {
            return this.shulkerBoxGiven;
        }

        public String getShulkerBoxGivenOther() {
            return this.shulkerBoxGivenOther;
        }

        public String getPluginReloading() {
            return this.pluginReloading;
        }

        public String getReload() {
            return this.reload;
        }

        public String getUpdateAvailable() {
            return this.updateAvailable;
        }
    }
}
