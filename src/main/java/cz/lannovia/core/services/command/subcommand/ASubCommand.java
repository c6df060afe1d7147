/*
 * Base for a nested command under a parent ICommand, keeping its own aliases, arguments, floating
 * arguments and children in the same shape as ACommand. The plugin is found by asking the parent,
 * so every level resolves to the root's plugin. getUsage builds a usage line in two steps: it
 * climbs the parent chain for the prefix, then descends through the children for the tail. The
 * default sender execute sends that line.
 */
package cz.lannovia.core.services.command.subcommand;

import cz.lannovia.core.provider.util.text.TextUtil;
import cz.lannovia.core.services.ServersidePlugin;
import cz.lannovia.core.services.command.argument.BaseArgument;
import cz.lannovia.core.services.command.argument.type.FloatingArgument;
import cz.lannovia.core.services.command.command.CommandDTO;
import cz.lannovia.core.services.command.command.ICommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ASubCommand<Plug extends ServersidePlugin, Parent extends ICommand<Plug>> implements ISubCommand<Plug> {
    private final Parent parent;
    private final List<String> aliases;
    private final List<ISubCommand<Plug>> subCommands = new ArrayList<>();
    private boolean enabled = true;

    private final List<BaseArgument<?>> arguments = new ArrayList<>();
    private final List<FloatingArgument> floatingArguments = new ArrayList<>();

    public ASubCommand(Parent parent, String... aliases) {
        this.parent = parent;
        this.aliases = aliases != null ? List.of(aliases) : new ArrayList<>();

    }

    protected void addArgument(BaseArgument<?> argument) {
        if (argument instanceof FloatingArgument floatingArgument) {
            // Same indexing as ACommand: the floating argument records how many positional
            // arguments come before it.
            floatingArgument.setIndex(arguments.size());
            floatingArguments.add(floatingArgument);
            return;
        }
        arguments.add(argument);
    }

    protected void addSubCommand(ISubCommand<Plug> subCommand) {
        subCommands.add(subCommand);
    }

    @Override
    public void execute(CommandSender sender, CommandDTO commandDTO) throws CommandException {
        // A player first runs the player overload. After that, whenever playerOnly() is false, the
        // sender also gets the usage line, whether or not it is a player.
        if (sender instanceof Player player) {
            execute(player, commandDTO);
        }
        if (!playerOnly()) {
            TextUtil.sendFormattedText(sender, "%prefix% Please use " + getUsage(commandDTO.label()));
        }
    }

    @Override
    public void execute(Player sender, CommandDTO commandDTO) throws CommandException {
        // Override this method to implement
    }

    @Override
    public @NotNull List<BaseArgument<?>> getArguments() {
        return Collections.unmodifiableList(arguments);
    }

    @Override
    public @Nullable String getName() {
        // All aliases joined by slashes, e.g. give and g give give/g. Usage and help lines show
        // this name.
        return String.join("/", aliases);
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
        if (getPermission() != null) {
            return List.of(getPermission());
        }
        return List.of();
    }

    @Override
    public @Nullable String getUsage(String label) {
        String curLabel = null;
        StringBuilder curLabelBuilder = new StringBuilder();
        // Prepend the names of all parent sub commands
        ICommand<?> parent = getParent();
        // Climbs while the parent is itself a subcommand, inserting each name at the front so the
        // outermost comes first. The root ACommand is not an ASubCommand, so its name never
        // appears and the typed label stands in for it.
        while (parent instanceof ASubCommand<?, ?> subCommand) {
            curLabelBuilder.insert(0, subCommand.getName() + " ");
            if (subCommand.getParent() == null) break;
            parent = subCommand.getParent();
        }
        curLabelBuilder.append(getName()).append(" ");

        // Bubble down to the end of subCommands and their subCommands etc.
        List<ISubCommand<Plug>> subCommands = getSubCommands();
        // Show arguments if no subCommands exist
        if (subCommands.isEmpty()) {
            for (BaseArgument<?> argument : getArguments()) {
                if (argument.getDisplayName() != null && !argument.getDisplayName().isEmpty()) {
                    curLabelBuilder.append(argument.getDisplayName()).append(" ");
                }
            }
        }

        // Follows a chain of single children. For example, money whose only child add has no
        // children appends money, then add and add's arguments. At a level with several children
        // it appends them as <add/remove> and stops.
        while (!subCommands.isEmpty()) {
            if (subCommands.size() == 1) {
                // If theres only 1 subCommand add it to usage
                // Continue with that
                ISubCommand<Plug> subCommand = subCommands.get(0);
                curLabelBuilder.append(subCommand.getName()).append(" ");
                subCommands = subCommand.getSubCommands();
                // If theres no child subCommands after this add the arguments to the usage
                if (subCommands.isEmpty()) {
                    // Show arguments on the way
                    for (BaseArgument<?> argument : subCommand.getArguments()) {
                        if (argument.getDisplayName() != null && !argument.getDisplayName().isEmpty()) {
                            curLabelBuilder.append(argument.getDisplayName()).append(" ");
                        }
                    }
                }
            } else {
                // If theres more than 1 subCommand add it to usage
                // Use angle brackets to indicate them
                // Stop because theres more than 1 possibility for usage
                StringBuilder names = new StringBuilder();
                for (ISubCommand<Plug> subCommand : subCommands) {
                    names.append(subCommand.getName()).append("/");
                }
                // The slice drops the trailing slash left by the loop above.
                curLabelBuilder.append("<").append(names, 0, names.length() - 1).append("> ");
                subCommands = Collections.emptyList();
            }
        }
        curLabel = curLabelBuilder.toString();
        // With no aliases and no parents the builder holds just a space. Trimming it leaves an
        // empty string, so the result is plain /label.
        if (!curLabel.isEmpty() && curLabel.charAt(0) == ' ')
            curLabel = curLabel.substring(1);
        // Full trace: label eco, this subcommand give/g with argument display names <player> and
        // <amount> and no children gives /eco give/g <player> <amount>, with the trailing space
        // kept.
        return "/" + label + (!curLabel.isEmpty() ? " " + curLabel : "");
    }

    @Override
    public Plug getPlugin() {
        // Delegates upward, so a chain of any depth ends at the root command's plugin.
        return getParent().getPlugin();
    }

    public Parent getParent() {
        return parent;
    }

    @Override
    public List<String> getAliases() {
        return aliases;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public List<FloatingArgument> getFloatingArguments() {
        return floatingArguments;
    }

    @Override
    public List<ISubCommand<Plug>> getSubCommands() {
        // Overrides the empty default from ISubCommand with the live list that addSubCommand
        // fills.
        return subCommands;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
