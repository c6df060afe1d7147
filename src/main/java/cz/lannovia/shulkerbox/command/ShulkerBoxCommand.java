/*
 * Defines the root command, registered under the names "eshulkerbox", "shulkerbox" and "esb", and
 * wires in its subcommands so the core command framework can dispatch to them. Each subcommand
 * gets this instance and reaches the plugin's services through it. The root's own execute does one
 * thing: it sends the configured invalid-command message.
 */
package cz.lannovia.shulkerbox.command;

import cz.lannovia.core.provider.util.text.TextUtil;
import cz.lannovia.core.services.command.command.ACommand;
import cz.lannovia.core.services.command.command.CommandDTO;
import cz.lannovia.core.services.command.template.HelpCommandTemplate;
import cz.lannovia.shulkerbox.ShulkerBoxPlugin;
import cz.lannovia.shulkerbox.command.subcommand.ShulkerBoxCreateCommand;
import cz.lannovia.shulkerbox.command.subcommand.ShulkerBoxEditCommand;
import cz.lannovia.shulkerbox.command.subcommand.ShulkerBoxGiveCommand;
import cz.lannovia.shulkerbox.command.subcommand.ShulkerBoxListCommand;
import cz.lannovia.shulkerbox.command.subcommand.ShulkerBoxMenuCommand;
import cz.lannovia.shulkerbox.command.subcommand.ShulkerBoxReloadCommand;
import cz.lannovia.shulkerbox.command.subcommand.ShulkerBoxVersionCommand;

import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;

public class ShulkerBoxCommand extends ACommand<ShulkerBoxPlugin> {

    public ShulkerBoxCommand(final ShulkerBoxPlugin shulkerBoxPlugin) {
        // The plugin and the three command names go to the base class.
        super(shulkerBoxPlugin, "eshulkerbox", "shulkerbox", "esb");
        // The help subcommand is given its permission node, eshulkerbox.help, here at
        // registration. The other subcommands supply their own node through getPermission.
        this.registerSubCommand(new HelpCommandTemplate<>(this, new Permission("eshulkerbox.help")));
        this.registerSubCommand(new ShulkerBoxReloadCommand(this));
        this.registerSubCommand(new ShulkerBoxGiveCommand(this));
        this.registerSubCommand(new ShulkerBoxListCommand(this));
        this.registerSubCommand(new ShulkerBoxVersionCommand(this));
        this.registerSubCommand(new ShulkerBoxCreateCommand(this));
        this.registerSubCommand(new ShulkerBoxEditCommand(this));
        this.registerSubCommand(new ShulkerBoxMenuCommand(this));
    }

    @Override
    public void execute(final CommandSender sender, final CommandDTO commandDTO) throws CommandException {
        // Only the %prefix% placeholder in the invalid-command text is replaced, with the
        // configured prefix, before the text is formatted and sent.
        TextUtil.sendFormattedText(sender, this.getPlugin().getMessageService().getMessageSettings().getInvalidCommand().replace("%prefix%", this.getPlugin().getMessageService().getMessageSettings().getPrefix()));
    }
}
