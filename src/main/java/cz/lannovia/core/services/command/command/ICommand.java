/*
 * Contract the command service uses for root commands and subcommands alike. It covers metadata,
 * permissions and aliases, two execute overloads (one for any sender, one for players), and the
 * ordered argument and subcommand lists.
 */
package cz.lannovia.core.services.command.command;

import cz.lannovia.core.services.ServersidePlugin;
import cz.lannovia.core.services.command.argument.BaseArgument;
import cz.lannovia.core.services.command.argument.type.FloatingArgument;
import cz.lannovia.core.services.command.subcommand.ISubCommand;

import java.util.List;

import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ICommand<Plug extends ServersidePlugin> {

    /***
     *  Defines the ICommand Name.
     */
    @Nullable String getName();

    /***
     *  Defines the ICommand Description.
     */
    @Nullable String getDescription();

    @Nullable Permission getPermission();

    @NotNull List<Permission> getPermissions();

    @NotNull List<String> getAliases();

    void execute(CommandSender sender, CommandDTO commandDTO) throws CommandException;

    void execute(Player sender, CommandDTO commandDTO) throws CommandException;

    /***
     * Gets all arguments in order
     * @return List of all arguments
     */
    @NotNull List<BaseArgument<?>> getArguments();

    @NotNull List<FloatingArgument> getFloatingArguments();

    /***
     * Gets a list of sub commands for example: /command sub1 sub2
     */
    @NotNull List<ISubCommand<Plug>> getSubCommands();

    /***
     * Shorthand method for getArguments().get(index)
     */
    default @NotNull <T extends BaseArgument<?>> T getArgument(int index) {
        // Unchecked cast: the caller picks T, and a wrong type only fails where the result is
        // used. An out-of-range index throws.
        return (T) getArguments().get(index);
    }

    default <T> T getParsedObject(int index, List<?> objects) {
        // An index past the end gives null, so optional trailing arguments can be read without
        // checking the size. A negative index still throws.
        if (index >= objects.size()) return null;
        return (T) objects.get(index);
    }

    @Nullable String getUsage(String label);

    Plug getPlugin();

    /**
     * Defaults to false; ASubCommand reads it to decide whether to send its usage line.
     */
    default boolean playerOnly() {
        return false;
    }
}
