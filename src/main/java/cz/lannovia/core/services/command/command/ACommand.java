/*
 * Base for a top-level command of a plugin. It holds the plugin, the alias list, positional and
 * floating arguments and child subcommands, and the command service reads them through the
 * ICommand getters. register() adds the command to CommandsService, then puts one stub Bukkit
 * Command per alias into the server's command map, and each stub turns any call into a
 * ServerCommandEvent. unregister() undoes both steps. refreshDynamicValues() walks the argument
 * tree, and the default sender execute prints a help listing built from the subcommands' usages.
 */
package cz.lannovia.core.services.command.command;

import cz.lannovia.core.provider.util.text.TextUtil;
import cz.lannovia.core.services.ServersidePlugin;
import cz.lannovia.core.services.command.CommandsService;
import cz.lannovia.core.services.command.argument.BaseArgument;
import cz.lannovia.core.services.command.argument.type.FloatingArgument;
import cz.lannovia.core.services.command.subcommand.ASubCommand;
import cz.lannovia.core.services.command.subcommand.ISubCommand;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.permissions.Permission;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ACommand<Plug extends ServersidePlugin> implements ICommand<Plug> {
    private static final Logger log = LogManager.getLogger("Command");

    private final Plug plugin;
    private final List<String> aliases;
    /**
     * Floating arguments are kept apart from the positional list, and each one remembers the
     * positional index at which it was added.
     */
    private final List<FloatingArgument> floatingArguments = new ArrayList<>();
    private boolean enabled = true;

    private final List<BaseArgument<?>> arguments = new ArrayList<>();
    private final List<ISubCommand<Plug>> subCommands = new ArrayList<>();

    public ACommand(Plug plugin, String... aliases) {
        this.plugin = plugin;
        // A null varargs array gives an empty list. Otherwise List.of makes an immutable copy,
        // which throws if any alias is null.
        this.aliases = aliases != null ? List.of(aliases) : new ArrayList<>();
    }

    @Override
    public void execute(CommandSender sender, CommandDTO commandDTO) throws CommandException {
        // Unless a subclass overrides this, any sender gets the help listing for the label they
        // typed.
        displayCommandHelp(commandDTO.label(), sender);
    }

    @Override
    public void execute(Player sender, CommandDTO commandDTO) throws CommandException {
        // Override this method to implement
    }

    protected void addArgument(BaseArgument<?> argument) {
        if (argument instanceof FloatingArgument floatingArgument) {
            // The index is the number of positional arguments added so far, so a floating argument
            // added after two positional ones gets index 2. It is not put in the positional list,
            // so later positional indices stay the same.
            floatingArgument.setIndex(arguments.size());
            floatingArguments.add(floatingArgument);
            return;
        }
        arguments.add(argument);
    }

    public void registerSubCommand(ISubCommand<Plug> subCommand) {
        subCommands.add(subCommand);
    }

    @Override
    public @NotNull List<BaseArgument<?>> getArguments() {
        // Read-only view; addArgument is the only way the list grows.
        return Collections.unmodifiableList(arguments);
    }

    @Override
    public @Nullable String getDescription() {
        return null;
    }

    @Override
    public @Nullable Permission getPermission() {
        return null;
    }

    @Override
    public @NotNull List<Permission> getPermissions() {
        // Wraps the single permission, if there is one, so a subclass only needs to override
        // getPermission.
        if (getPermission() != null) {
            return List.of(getPermission());
        }
        return List.of();
    }

    @Override
    public @Nullable String getName() {
        return null;
    }

    @Override
    public @Nullable String getUsage(String label) {
        return null;
    }

    /**
     * Walks the whole subcommand tree depth first and refreshes the positional arguments at every
     * level. Floating arguments are not visited.
     */
    public void refreshDynamicValues() {
        refreshArguments(arguments);
        refreshSubCommands(subCommands);
    }

    private void refreshSubCommands(List<ISubCommand<Plug>> subCommands) {
        for (ISubCommand<Plug> subCommand : subCommands) {
            refreshArguments(subCommand.getArguments());
            refreshSubCommands(subCommand.getSubCommands());
        }
    }

    private void refreshArguments(List<BaseArgument<?>> arguments) {
        for (BaseArgument<?> argument : arguments) {
            argument.refreshDynamicValues();
        }
    }

    public void displayCommandHelp(String label, CommandSender sender) {
        sender.sendMessage("");
        // Title
        TextUtil.sendFormattedText(sender, "" + ChatColor.DARK_GRAY + ChatColor.STRIKETHROUGH + "--------------" + ChatColor.DARK_GRAY + "[ " + getPluginDisplayName() + "(v" + getPlugin().getDescription().getVersion() + ")" + ChatColor.DARK_GRAY + " ]" + ChatColor.STRIKETHROUGH + "--------------");
        // Only ASubCommand children are listed, one per line, as their full usage followed by
        // their description.
        for (ISubCommand<Plug> subCommand : subCommands) {
            String description = subCommand.getDescription();
            if (subCommand instanceof ASubCommand<?, ?> command) {
                TextUtil.sendFormattedText(sender, "&f" + command.getUsage(label) + "&8\u00bb &7" + description);
            }
        }
        TextUtil.sendFormattedText(sender, "" + ChatColor.DARK_GRAY + ChatColor.STRIKETHROUGH + "-------------------------------------------------");
    }

    protected String getPluginDisplayName() {
        // Subclasses can override this; the tags go through TextUtil.sendFormattedText together
        // with the rest of the title.
        return "<BOLD><GRADIENT:D579E9:B922CC>"+plugin.getName()+"</BOLD></GRADIENT>";
    }

    public ACommand<Plug> register() {
        // Register in the command service
        CommandsService.INSTANCE.registerCommand(this);

        try {
            // Access CommandMap
            Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            bukkitCommandMap.setAccessible(true);
            CommandMap commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());

            // Prepare server command
            for (String alias : aliases) {
                // The stub does no work of its own. It raises a ServerCommandEvent with the alias
                // and the arguments joined by spaces, e.g. alias eco with args give and Bob gives
                // eco give Bob, and returns true so Bukkit prints no usage message.
                Command command = new Command(alias) {
                    @Override
                    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel,
                                           @NotNull String[] args) {
                        Bukkit.getPluginManager().callEvent(
                                new ServerCommandEvent(sender, alias + " " + String.join(
                                        " ",
                                        args)));
                        return true;
                    }
                };
                if (getPermission() != null) {
                    command.setPermission(getPermission().getName());
                }
                // Registered under the lower-cased alias with the eplugins fallback prefix, so it
                // can also be reached as eplugins:alias.
                commandMap.register(alias.toLowerCase(), "eplugins", command);
            }
        } catch (Exception e) {
            log.error("Failed to register command", e);
        }
        return this;
    }

    public void unregister() {
        // Unregister from the command service
        CommandsService.INSTANCE.unregisterCommand(this);

        try {
            // Access CommandMap
            Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            bukkitCommandMap.setAccessible(true);
            CommandMap commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());

            // Remove commands from CommandMap
            for (String alias : aliases) {
                // Looked up by the prefixed name so that the eplugins entry is the one removed.
                Command command = commandMap.getCommand("eplugins:" + alias);
                command.unregister(commandMap);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public @NotNull List<FloatingArgument> getFloatingArguments() {
        // Returns the live list, not a read-only view as getArguments does.
        return floatingArguments;
    }

    @Override
    public List<String> getAliases() {
        return aliases;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public List<ISubCommand<Plug>> getSubCommands() {
        // Live list; registerSubCommand adds to it and the help listing and refresh walk read it.
        return subCommands;
    }

    @Override
    public Plug getPlugin() {
        return plugin;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
