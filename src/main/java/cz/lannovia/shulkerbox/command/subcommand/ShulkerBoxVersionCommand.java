/*
 * Subcommand "version", also reachable as "about", sends two lines. The first gives the plugin
 * version read from the plugin's description. The second is a red notice about a paid edition that
 * opens a web page when clicked and shows "Click here" on hover.
 */
package cz.lannovia.shulkerbox.command.subcommand;

import cz.lannovia.core.provider.util.text.TextUtil;
import cz.lannovia.core.services.command.command.CommandDTO;
import cz.lannovia.core.services.command.subcommand.ASubCommand;
import cz.lannovia.shulkerbox.ShulkerBoxPlugin;
import cz.lannovia.shulkerbox.command.ShulkerBoxCommand;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;
import org.jetbrains.annotations.Nullable;

public class ShulkerBoxVersionCommand extends ASubCommand<ShulkerBoxPlugin, ShulkerBoxCommand> {
    public ShulkerBoxVersionCommand(final ShulkerBoxCommand shulkerBoxCommandExecutor) {
        super(shulkerBoxCommandExecutor, "version", "about");
    }

    @Override
    public void execute(final CommandSender sender, final CommandDTO commandDTO) throws CommandException {
        // Bukkit reads the version from the plugin's description file.
        TextUtil.sendFormattedText(sender, "&eeShulkerBox version " + this.getPlugin().getDescription().getVersion() + " by Sample Works");
        // Builds an Adventure component. The colour comes from a legacy ChatColor prefix inside
        // the text, and the click and hover events are attached to the same component.
        TextUtil.sendFormattedText(sender, Component.text(ChatColor.RED + "You are using the FREE version, we recommend you purchase the PREMIUM version HERE.").clickEvent(
                ClickEvent.openUrl("https://shop.example/resources/eshulkerbox/")
        ).hoverEvent(HoverEvent.showText(Component.text("Click here"))));
    }

    @Override
    public @Nullable String getDescription() {
        return "Displays the plugin version.";
    }

    @Override
    public @Nullable Permission getPermission() {
        // Returns null rather than a permission node, unlike the other subcommands.
        return null;
    }
}
