/*
 * Resolves an argument word to an online player whose name matches exactly, and suggests every
 * online player's name.
 */
package cz.lannovia.core.services.command.argument.type;

import cz.lannovia.core.services.command.argument.BaseArgument;
import cz.lannovia.core.services.command.argument.model.ArgumentDTO;

import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * An online player, by exact name.
 */
public class PlayerArgument extends BaseArgument<Player> {

    public PlayerArgument() {
        super("player");
    }

    @Override
    public Optional<Player> parse(CommandSender sender, ArgumentDTO dto) {
        // No word gives an empty result, and so does a name with no online player.
        if (dto.getInput() == null) return Optional.empty();
        return Optional.ofNullable(Bukkit.getPlayerExact(dto.getInput()));
    }

    @Override
    public List<String> tabComplete(CommandSender sender, ArgumentDTO dto) {
        // The input is ignored, and the full list comes back unfiltered by prefix.
        return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
    }
}
