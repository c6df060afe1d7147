/*
 * Marks a command as nested. By default it reports no children, and ASubCommand overrides that
 * with its own list.
 */
package cz.lannovia.core.services.command.subcommand;

import cz.lannovia.core.services.ServersidePlugin;
import cz.lannovia.core.services.command.command.ICommand;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ISubCommand<Plug extends ServersidePlugin> extends ICommand<Plug> {
    @Override
    default @NotNull List<ISubCommand<Plug>> getSubCommands() {
        return List.of();
    }
}
