package cz.lannovia.core.services.command.argument.model;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * What an argument gets to parse or complete: its own input and all the command's arguments.
 */
public class ArgumentDTO {
    private final @Nullable String input;
    private final String[] args;

    public ArgumentDTO(@Nullable String input, String[] args) {
        this.input = input;
        this.args = args;
    }

    /**
     * @param parsedArgs        arguments parsed before this one (not kept: no argument reads them yet)
     * @param floatingArguments floating arguments parsed so far (not kept: no argument reads them yet)
     */
    public ArgumentDTO(@Nullable String input, String[] args, List<Object> parsedArgs, HashMap<String, Object> floatingArguments) {
        this(input, args);
    }

    /**
     * @return the word of this argument, null when there is none
     */
    public @Nullable String getInput() {
        return input;
    }

    /**
     * @return all arguments after the command label
     */
    public String[] getArgs() {
        return args;
    }
}
