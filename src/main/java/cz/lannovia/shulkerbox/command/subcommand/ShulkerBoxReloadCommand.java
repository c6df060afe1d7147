/*
 * Subcommand "reload" reloads messages, settings, item templates and the shulker box mechanic, in
 * that order, then reports how many milliseconds this took. If any step throws, the subcommand
 * stops, sends a fixed error line and logs the exception, and the success message is not sent.
 */
package cz.lannovia.shulkerbox.command.subcommand;

import cz.lannovia.core.provider.util.text.TextUtil;
import cz.lannovia.core.services.command.command.CommandDTO;
import cz.lannovia.core.services.command.subcommand.ASubCommand;
import cz.lannovia.shulkerbox.ShulkerBoxPlugin;
import cz.lannovia.shulkerbox.command.ShulkerBoxCommand;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;
import org.jetbrains.annotations.Nullable;

public class ShulkerBoxReloadCommand extends ASubCommand<ShulkerBoxPlugin, ShulkerBoxCommand> {
    private static final Logger log = LogManager.getLogger("ShulkerBox Reload Command");
    public ShulkerBoxReloadCommand(final ShulkerBoxCommand shulkerBoxCommandExecutor) {
        super(shulkerBoxCommandExecutor, "reload");
    }

    @Override
    public void execute(final CommandSender sender, final CommandDTO commandDTO) throws CommandException {
        // The start time is taken before the reloading notice is sent, so the reported time
        // includes sending it.
        long reloadStartTime = System.currentTimeMillis();
        // This notice is read from the message settings before they are reloaded, so it uses the
        // old text.
        TextUtil.sendFormattedText(sender, this.getPlugin().getMessageService().getMessageSettings().getPluginReloading()
                .replace("%prefix%", this.getPlugin().getMessageService().getMessageSettings().getPrefix()));
        try {
            // Messages are reloaded first, so the success message at the end uses the newly loaded
            // text and prefix. If a later step fails, the steps before it are already reloaded and
            // the steps after it are not.
            this.getPlugin().getMessageService().reload();
            this.getPlugin().getSettings().load(this.getPlugin());
            this.getPlugin().getItemMechanic().reload();
            this.getPlugin().getShulkerBoxMechanic().reload();
        } catch (Exception e) {
            // The error text is fixed, with a § colour code, rather than read from the message
            // settings, so it can still be shown when the message reload itself failed.
            sender.sendMessage("§cAn error occurred while reloading the plugin.");
            log.error("An error occurred while reloading the plugin.", e);
            return;
        }
        TextUtil.sendFormattedText(sender, this.getPlugin().getMessageService().getMessageSettings().getReload()
                .replace("%prefix%", this.getPlugin().getMessageService().getMessageSettings().getPrefix())
                .replace("%time%", (System.currentTimeMillis() - reloadStartTime) + ""));
    }

    @Override
    public @Nullable Permission getPermission() {
        return new Permission("eshulkerbox.reload");
    }

    @Override
    public @Nullable String getDescription() {
        return "Reloads the plugin.";
    }
}
