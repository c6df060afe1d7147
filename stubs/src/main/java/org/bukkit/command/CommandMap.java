// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.command;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

/** Known commands by label; a command is registered as "label" (when free) and "prefix:label". */
public class CommandMap {
    private final Map<String, Command> known = new LinkedHashMap<>();

    public boolean register(String label, String fallbackPrefix, Command command) {
        label = label.toLowerCase(Locale.ROOT).trim();
        known.put(fallbackPrefix.toLowerCase(Locale.ROOT) + ":" + label, command);
        return known.putIfAbsent(label, command) == null;
    }

    public Command getCommand(String name) {
        return known.get(name.toLowerCase(Locale.ROOT));
    }

    /** Runs "label args..." when the label is known; an exception is logged. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        Command command = parts[0].isEmpty() ? null : getCommand(parts[0]);
        if (command == null) return false;
        try {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            LogManager.getLogger("Server").error("Unhandled exception executing '{}'", commandLine, e);
        }
        return true;
    }

    boolean remove(Command command) {
        return known.values().removeIf(c -> c == command);
    }
}
