package cz.lannovia.core.services.command.argument;

import cz.lannovia.core.services.command.argument.model.ArgumentDTO;

import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;
import org.jetbrains.annotations.Nullable;

/**
 * A command argument: parses one word into a value and suggests words for it.
 *
 * @param <T> type of the parsed value
 */
public abstract class BaseArgument<T> {
    private final String displayName;
    private @Nullable BiConsumer<Object, ArgumentDTO> argumentMissingHandler;

    /**
     * @param name name shown in the usage as "&lt;name&gt;"
     */
    protected BaseArgument(String name) {
        this.displayName = "<" + name + ">";
    }

    /**
     * @return the parsed value, empty when the input is not valid
     */
    public abstract Optional<T> parse(CommandSender sender, ArgumentDTO dto);

    /**
     * @return suggestions for the input, null for none
     */
    public abstract @Nullable List<String> tabComplete(CommandSender sender, ArgumentDTO dto);

    /**
     * Hook to refresh values that the argument caches.
     */
    public void refreshDynamicValues() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isRequired() {
        return true;
    }

    public List<Permission> getPermissions() {
        return List.of();
    }

    /**
     * @return what to do when the input does not parse (sender, dto), null for the usage message
     */
    public @Nullable BiConsumer<Object, ArgumentDTO> getArgumentMissingHandler() {
        return argumentMissingHandler;
    }

    public BaseArgument<T> setArgumentMissingHandler(BiConsumer<Object, ArgumentDTO> argumentMissingHandler) {
        this.argumentMissingHandler = argumentMissingHandler;
        return this;
    }
}
