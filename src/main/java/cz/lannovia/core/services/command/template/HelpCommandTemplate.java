/*
 * A help sub-command that hands display to its parent command and reports the permission it was
 * built with and a fixed description.
 */
package cz.lannovia.core.services.command.template;

import cz.lannovia.core.services.ServersidePlugin;
import cz.lannovia.core.services.command.command.ACommand;
import cz.lannovia.core.services.command.command.CommandDTO;
import cz.lannovia.core.services.command.subcommand.ASubCommand;

import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;
import org.jetbrains.annotations.Nullable;

/**
 * Sub-command "help": shows the parent command's help.
 *
 * @param <Plug> Plugin instance
 */
public class HelpCommandTemplate<Plug extends ServersidePlugin> extends ASubCommand<Plug, ACommand<Plug>> {
    private final Permission permission;

    public HelpCommandTemplate(ACommand<Plug> parent, Permission permission) {
        super(parent, "help");
        this.permission = permission;
    }

    @Override
    public void execute(CommandSender sender, CommandDTO commandDTO) throws CommandException {
        // Passes on the label the command was invoked with, so the help shows the name the sender
        // typed.
        getParent().displayCommandHelp(commandDTO.label(), sender);
    }

    @Override
    public @Nullable Permission getPermission() {
        // The permission is the one given to the constructor and may be null.
        return permission;
    }

    @Override
    public @Nullable String getDescription() {
        return "Shows this help.";
    }
}
