/*
 * Subcommand "list" sends the sender one line naming every loaded template by file name, separated
 * by commas. It sends "None" when no templates are loaded.
 */
package cz.lannovia.shulkerbox.command.subcommand;

import cz.lannovia.core.provider.util.text.TextUtil;
import cz.lannovia.core.services.command.command.CommandDTO;
import cz.lannovia.core.services.command.subcommand.ASubCommand;
import cz.lannovia.shulkerbox.ShulkerBoxPlugin;
import cz.lannovia.shulkerbox.command.ShulkerBoxCommand;
import cz.lannovia.shulkerbox.mechanic.item.ItemMechanic;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;
import org.jetbrains.annotations.Nullable;

public class ShulkerBoxListCommand extends ASubCommand<ShulkerBoxPlugin, ShulkerBoxCommand> {
    private static final Logger log = LogManager.getLogger("ShulkerBox List Command");
    public ShulkerBoxListCommand(final ShulkerBoxCommand shulkerBoxCommandExecutor) {
        super(shulkerBoxCommandExecutor, "list");
    }

    @Override
    public void execute(final CommandSender sender, final CommandDTO commandDTO) throws CommandException {
        // Names are collected in the iteration order of the item map's values.
        StringBuilder shulkerBoxes = new StringBuilder();
        for (ItemMechanic.TemplateItemSettings templateItemSettings : this.getPlugin().getItemMechanic().getItems().values()) {
            // The separator is added only once the builder holds text, so templates a, b and c
            // give "a, b, c" with no leading comma.
            shulkerBoxes.append(shulkerBoxes.isEmpty() ? "" : ", ").append(templateItemSettings.getFileName());
        }
        // The builder is still empty here only when the loop ran zero times, that is, when no
        // templates are loaded.
        if (shulkerBoxes.toString().isEmpty()) {
            shulkerBoxes.append("None");
        }

        // The label text is fixed here; only the prefix comes from the message settings.
        TextUtil.sendFormattedText(sender, ("%prefix% Custom Shulker Boxes: " + shulkerBoxes.toString())
                .replace("%prefix%", this.getPlugin().getMessageService().getMessageSettings().getPrefix())
                .replace("%shulkerboxes%", String.join(", ", shulkerBoxes)));
    }

    @Override
    public @Nullable Permission getPermission() {
        // Has its own node, eshulkerbox.list, separate from the admin node.
        return new Permission("eshulkerbox.list");
    }

    @Override
    public @Nullable String getDescription() {
        return "Lists all available shulker boxes.";
    }
}
