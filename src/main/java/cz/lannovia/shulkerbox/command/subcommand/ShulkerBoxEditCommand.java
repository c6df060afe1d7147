/*
 * Subcommand "edit" opens the item editor menu in the EDIT category for the player running it. It
 * requires the admin permission and can only be run by a player.
 */
package cz.lannovia.shulkerbox.command.subcommand;

import cz.lannovia.core.services.command.command.CommandDTO;
import cz.lannovia.core.services.command.subcommand.ASubCommand;
import cz.lannovia.shulkerbox.ShulkerBoxPlugin;
import cz.lannovia.shulkerbox.command.ShulkerBoxCommand;
import cz.lannovia.shulkerbox.mechanic.item.ItemEditor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.command.CommandException;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.jetbrains.annotations.Nullable;

public class ShulkerBoxEditCommand extends ASubCommand<ShulkerBoxPlugin, ShulkerBoxCommand> {
    private static final Logger log = LogManager.getLogger("ShulkerBox Edit Command");
    public ShulkerBoxEditCommand(final ShulkerBoxCommand shulkerBoxCommandExecutor) {
        super(shulkerBoxCommandExecutor, "edit");
    }

    @Override
    public void execute(final Player player, final CommandDTO commandDTO) throws CommandException {
        // Differs from the create and menu subcommands only in passing ItemEditor.Category.EDIT.
        getPlugin().getItemMechanic().getItemEditor().openItemEditorMenu(player, ItemEditor.Category.EDIT, null, false);
    }

    @Override
    public @Nullable String getDescription() {
        return "Opens the shulker box creation menu.";
    }

    @Override
    public @Nullable Permission getPermission() {
        // Uses the same admin node as create and menu, so one grant unlocks all three editor entry
        // points.
        return new Permission("eshulkerbox.admin");
    }

    @Override
    public boolean playerOnly() {
        // Restricts the subcommand to players, because opening a menu needs a Player instance.
        return true;
    }
}
