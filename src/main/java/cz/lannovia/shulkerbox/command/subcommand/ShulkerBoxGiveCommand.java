/*
 * Subcommand "give" takes a target player and a template identifier. It builds an item from the
 * matching template and puts it in the target's inventory, dropping anything that does not fit at
 * the target's location. The identifier argument both suggests every template file name and
 * resolves the typed input to a template. When no template matches, the missing-argument handler
 * reports the input as not found. Both the sender and the target then receive a configured
 * message.
 */
package cz.lannovia.shulkerbox.command.subcommand;

import cz.lannovia.core.provider.util.text.TextUtil;
import cz.lannovia.core.services.command.argument.type.HighlyDynamicArgument;
import cz.lannovia.core.services.command.argument.type.PlayerArgument;
import cz.lannovia.core.services.command.command.CommandDTO;
import cz.lannovia.core.services.command.subcommand.ASubCommand;
import cz.lannovia.shulkerbox.ShulkerBoxPlugin;
import cz.lannovia.shulkerbox.command.ShulkerBoxCommand;
import cz.lannovia.shulkerbox.mechanic.item.ItemMechanic;

import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.jetbrains.annotations.Nullable;

public class ShulkerBoxGiveCommand extends ASubCommand<ShulkerBoxPlugin, ShulkerBoxCommand> {
    public ShulkerBoxGiveCommand(final ShulkerBoxCommand shulkerBoxCommandExecutor) {
        super(shulkerBoxCommandExecutor, "give");
        // Argument order matters: execute reads the player at index 0 and the template at index 1.
        this.addArgument(new PlayerArgument());
        // The first lambda supplies suggestions from the file name of each loaded template. The
        // second trims the input and compares it with each file name ignoring case, returning the
        // first match or null; for example, " Red " resolves to a template whose file name is
        // "red".
        this.addArgument(new HighlyDynamicArgument<ItemMechanic.TemplateItemSettings>(
                "identifier",
                (iPlayer, argumentDTO) -> this.getPlugin().getItemMechanic().getItems().values().stream().map(ItemMechanic.TemplateItemSettings::getFileName).toList(),
                (iPlayer, argumentDTO) -> this.getPlugin().getItemMechanic().getItems().values().stream().filter(
                        templateItemSettings -> templateItemSettings.getFileName().equalsIgnoreCase(argumentDTO.getInput().trim())
                ).findFirst().orElse(null)
        ).setArgumentMissingHandler(((iPlayer, argumentDTO) -> TextUtil.sendFormattedText(((CommandSender) iPlayer), this.getPlugin().getMessageService().getMessageSettings().getShulkerBoxNotFound()
                .replace("%prefix%", this.getPlugin().getMessageService().getMessageSettings().getPrefix())
                .replace("%shulkerbox%", argumentDTO.getInput())))));
    }

    @Override
    public void execute(final CommandSender sender, final CommandDTO commandDTO) throws CommandException {
        final Player target = this.getParsedObject(0, commandDTO.parsedArgs());
        final ItemMechanic.TemplateItemSettings templateItemSettings = this.getParsedObject(1, commandDTO.parsedArgs());
        // Each call builds a fresh ItemStack from the template's builder.
        final ItemStack itemStack = templateItemSettings.getItemBuilder().toItemStack();
        // addItem returns the stacks that did not fit. Each leftover is dropped at the target's
        // location, so a target with a full inventory still gets the item, on the ground.
        target.getInventory().addItem(itemStack).values().forEach(leftover -> target.getWorld().dropItem(target.getLocation(), leftover));
        // Both %type% and %shulkerbox% receive args[1], the identifier as typed, not the
        // template's file name. The message therefore keeps the input's casing.
        TextUtil.sendFormattedText(sender, this.getPlugin().getMessageService().getMessageSettings().getShulkerBoxGiven()
                .replace("%type%", commandDTO.args()[1])
                .replace("%prefix%", this.getPlugin().getMessageService().getMessageSettings().getPrefix())
                .replace("%shulkerbox%", commandDTO.args()[1])
        );
        // The target's message uses the same replacements plus %player%, filled with the sender's
        // name.
        TextUtil.sendFormattedText(target, this.getPlugin().getMessageService().getMessageSettings().getShulkerBoxGivenOther()
                .replace("%type%", commandDTO.args()[1])
                .replace("%prefix%", this.getPlugin().getMessageService().getMessageSettings().getPrefix())
                .replace("%shulkerbox%", commandDTO.args()[1])
                .replace("%player%", sender.getName())
        );
    }

    @Override
    public @Nullable Permission getPermission() {
        return new Permission("eshulkerbox.give");
    }

    @Override
    public @Nullable String getDescription() {
        return "Gives a shulker box to a player.";
    }
}
