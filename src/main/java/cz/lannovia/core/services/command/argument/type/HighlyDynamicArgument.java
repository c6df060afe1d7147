package cz.lannovia.core.services.command.argument.type;

import cz.lannovia.core.services.command.argument.BaseArgument;
import cz.lannovia.core.services.command.argument.model.ArgumentDTO;

import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.Nullable;

/**
 * An argument whose suggestions and parsing are given as functions of (sender, dto).
 *
 * @param <T> type of the parsed value
 */
public class HighlyDynamicArgument<T> extends BaseArgument<T> {
    private final BiFunction<Object, ArgumentDTO, List<String>> tabCompleter;
    private final BiFunction<Object, ArgumentDTO, T> parser;

    /**
     * @param tabCompleter gives the suggestions
     * @param parser       gives the value, null when the input is not valid
     */
    public HighlyDynamicArgument(String name, BiFunction<Object, ArgumentDTO, List<String>> tabCompleter, BiFunction<Object, ArgumentDTO, T> parser) {
        super(name);
        this.tabCompleter = tabCompleter;
        this.parser = parser;
    }

    @Override
    public Optional<T> parse(CommandSender sender, ArgumentDTO dto) {
        return Optional.ofNullable(parser.apply(sender, dto));
    }

    @Override
    public @Nullable List<String> tabComplete(CommandSender sender, ArgumentDTO dto) {
        return tabCompleter.apply(sender, dto);
    }
}
