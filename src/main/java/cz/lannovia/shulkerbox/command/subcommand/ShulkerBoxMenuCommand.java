/*
 * Subcommand "menu", also reachable as "gui", opens the item editor menu with no category
 * preselected for the player running it. It requires the admin permission.
 */
package cz.lannovia.shulkerbox.command.subcommand;

import cz.lannovia.core.services.command.command.CommandDTO;
import cz.lannovia.core.services.command.subcommand.ASubCommand;
import cz.lannovia.shulkerbox.ShulkerBoxPlugin;
import cz.lannovia.shulkerbox.command.ShulkerBoxCommand;
import cz.lannovia.shulkerbox.mechanic.item.ItemEditor;

import org.bukkit.command.CommandException;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.jetbrains.annotations.Nullable;

public class ShulkerBoxMenuCommand extends ASubCommand<ShulkerBoxPlugin, ShulkerBoxCommand> {
    public ShulkerBoxMenuCommand(final ShulkerBoxCommand shulkerBoxCommandExecutor) {
        // The second name passed to super makes "gui" a second name for the same subcommand.
        super(shulkerBoxCommandExecutor, "menu", "gui");
    }

    @Override
    public void execute(final Player player, final CommandDTO commandDTO) throws CommandException {
        // ItemEditor.Category.NONE is passed where create and edit pass CREATE and EDIT; the other
        // arguments are identical.
        this.getPlugin().getItemMechanic().getItemEditor().openItemEditorMenu(player, ItemEditor.Category.NONE, null, false);
    }

    @Override
    public @Nullable String getDescription() {
        return "Opens the shulker box menu.";
    }

    @Override
    public @Nullable Permission getPermission() {
        // Requires the same admin node as create and edit.
        return new Permission("eshulkerbox.admin");
    }

    @Override
    public boolean playerOnly() {
        return true;
    }
}
