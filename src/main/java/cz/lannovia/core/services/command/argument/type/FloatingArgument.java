/*
 * Parses options that may sit anywhere among the command's words and suggests option names that
 * are not yet written. parse always succeeds and scans the whole argument array rather than the
 * argument's own input.
 */
package cz.lannovia.core.services.command.argument.type;

import cz.lannovia.core.services.command.argument.BaseArgument;
import cz.lannovia.core.services.command.argument.model.ArgumentDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.Nullable;

/**
 * Options written anywhere in the command: "-name value" or the flag "-name" (value true).
 */
public class FloatingArgument extends BaseArgument<HashMap<FloatingArgument.FloatingArgumentDTO, Object>> {
    private final List<FloatingArgumentDTO> options;
    /**
     * Stored only for callers, and nothing here reads it.
     */
    private int index;

    public FloatingArgument(FloatingArgumentDTO... options) {
        super("options");
        this.options = List.of(options);
    }

    /**
     * @param index number of positional arguments before this one was added; suggested from there on
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public Optional<HashMap<FloatingArgumentDTO, Object>> parse(CommandSender sender, ArgumentDTO dto) {
        HashMap<FloatingArgumentDTO, Object> values = new HashMap<>();
        String[] args = dto.getArgs();
        // Names match case-insensitively, and a later repeat overwrites an earlier one. With
        // options amount (value) and silent (flag), ["give", "-AMOUNT", "5", "-silent"] gives
        // {amount: "5", silent: true}. Values stay strings.
        for (int i = 0; i < args.length; i++) {
            for (FloatingArgumentDTO option : options) {
                if (!args[i].equalsIgnoreCase("-" + option.getName())) continue;
                if (!option.hasValue()) {
                    values.put(option, true);
                } else if (i + 1 < args.length) {
                    values.put(option, args[i + 1]);
                }
            }
        }
        return Optional.of(values);
    }

    @Override
    public @Nullable List<String> tabComplete(CommandSender sender, ArgumentDTO dto) {
        String input = dto.getInput();
        // Suggests option names only once the word being typed starts with '-', and null means no
        // suggestions.
        if (input == null || !input.startsWith("-")) return null;
        String[] args = dto.getArgs();
        // The last word is the one being completed, so it is excluded. For args ["-silent", "-s"],
        // only "-silent" is seen as used.
        List<String> used = Arrays.asList(args).subList(0, Math.max(0, args.length - 1));   // words before the input
        List<String> result = new ArrayList<>();
        for (FloatingArgumentDTO option : options) {
            String word = "-" + option.getName();
            // The prefix test ignores case, but the used check compares the exact text.
            if (word.toLowerCase().startsWith(input.toLowerCase()) && !used.contains(word)) result.add(word);
        }
        return result;
    }

    /**
     * One option: its name (written with a leading '-') and whether a value follows it.
     */
    public static class FloatingArgumentDTO {
        private final String name;
        private final boolean value;

        public FloatingArgumentDTO(String name, boolean value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public boolean hasValue() {
            return value;
        }
    }
}
