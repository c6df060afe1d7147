/*
 * Routes Bukkit command and tab-complete events to the commands registered here, cancelling each
 * matched event so the server does not dispatch it again. A chat or console line is split into a
 * first word and space-separated arguments. The first word is matched case-insensitively against
 * each command's aliases, and executeCommand then descends through sub-command aliases.
 * handleICommand checks permissions, parses positional arguments in order, collects floating
 * arguments from the full argument array and calls execute with a CommandDTO. Tab completion walks
 * the same sub-command tree recursively, and the listeners are registered in init and unregistered
 * in terminate.
 */
package cz.lannovia.core.services.command;

import cz.lannovia.core.abstraction.AServersideService;
import cz.lannovia.core.provider.util.text.TextUtil;
import cz.lannovia.core.services.ServersidePlugin;
import cz.lannovia.core.services.command.argument.BaseArgument;
import cz.lannovia.core.services.command.argument.model.ArgumentDTO;
import cz.lannovia.core.services.command.argument.type.FloatingArgument;
import cz.lannovia.core.services.command.command.ACommand;
import cz.lannovia.core.services.command.command.CommandDTO;
import cz.lannovia.core.services.command.command.ICommand;
import cz.lannovia.core.services.command.subcommand.ASubCommand;
import cz.lannovia.core.services.command.subcommand.ISubCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;

/**
 * Service that manages all plugin's commands in one place.
 *
 * @param <Plug> Plugin instance
 */
public class CommandsService<Plug extends ServersidePlugin> extends AServersideService<Plug> {
    /**
     * Receives the exceptions thrown while a matched command runs, which the event handlers catch
     * and log instead of propagating.
     */
    private static final Logger log = LogManager.getLogger("Commands Service");
    /**
     * Set by the constructor, so it holds whichever instance was constructed last.
     */
    public static CommandsService<?> INSTANCE;
    /**
     * Message that is sent to players when they don't have permissions
     */
    public static String NO_PERMISSION_MSG = "You don't have permissions!";
    /**
     * List of all commands that are managed by this service and will be registered
     */
    private final List<ICommand<Plug>> commands = new ArrayList<>();

    public CommandsService(@NotNull Plug plugin) {
        super(plugin, "Commands Service", false);
        INSTANCE = this;
    }

    /**
     * Register a command to be managed by this service and registered
     * @param command Command to register
     */
    @SuppressWarnings("unchecked")
    public void registerCommand(ACommand<?> command) {
        // The cast is unchecked, so the command's plugin type is not verified. Adding a command
        // twice stores it twice, but the handlers stop at the first alias match.
        commands.add((ICommand<Plug>) command);
    }

    /**
     * Unregister a command managed by this service and unregister it
     * @param command Command to unregister
     */
    public void unregisterCommand(ACommand<?> command) {
        // Removes the first element equal to the argument, and does nothing if none is present.
        commands.remove(command);
    }

    @Override
    public void init() {
        registerBukkitListener();
    }

    @Override
    public void terminate() {
        unregisterBukkitListener();
    }

    /**
     * Only players get completions. Example: buffer "/give Steve " trims to "give Steve", so
     * commandAlias is "give", args is ["Steve"] and lastWord is "Steve"; the trailing space is
     * detected later from the untrimmed buffer.
     */
    @EventHandler
    public void onTabComplete(TabCompleteEvent e) {
        if (e.getSender() instanceof Player player) {
            String buffer = e.getBuffer();
            if (!buffer.startsWith("/")) {
                return;
            }

            String trimmed = buffer.substring(1).trim();
            if (trimmed.isEmpty()) {
                return;
            }

            // Splitting on \s+ collapses runs of spaces. After trim there is no trailing empty
            // element for the -1 limit to keep.
            String[] parts = trimmed.split("\\s+", -1);
            String commandAlias = parts[0];

            String[] args = new String[0];
            if (parts.length > 1) {
                args = new String[parts.length - 1];
                System.arraycopy(parts, 1, args, 0, parts.length - 1);
            }
            String lastWord = parts[parts.length - 1];

            for (ICommand<?> cmd : getCommands()) {
                if (!hasPermissions(player, cmd.getPermissions())) continue;

                for (String alias : cmd.getAliases()) {
                    if (commandAlias.equalsIgnoreCase(alias)) {
                        e.getCompletions().clear();
                        // args shrinks as sub-command words are consumed during recursion, while
                        // the clone keeps the whole array as allArgs for argument parsers.
                        List<String> completions = tabCompleteCommand(player, cmd, buffer, args, args.clone(), lastWord);
                        e.setCompletions(completions);
                        return;
                    }
                }

            }
        }
    }

    /**
     * Resolves completions for the word being typed. Sub-command aliases win if any match, then
     * floating-argument suggestions, then the positional argument at index args.length - 1.
     */
    private List<String> tabCompleteCommand(CommandSender sender, ICommand<?> command, String buffer, String[] args, String[] allArgs, String lastWord) {
        if (args.length == 0 && !hasPermissions(sender, command.getPermissions())) {
            if (!command.getSubCommands().isEmpty())
                return command.getSubCommands().stream()
                        .filter(subCommand -> hasPermissions(sender, subCommand.getPermissions()))
                        .map(ICommand::getAliases)
                        .flatMap(Collection::stream).toList();
        }

        List<String> aliases = new ArrayList<>();
        for (ISubCommand<?> subCommand : command.getSubCommands()) {
            if (!hasPermissions(sender, subCommand.getPermissions())) continue;
            for (String alias : subCommand.getAliases()) {
                // A prefix match only collects the alias as a candidate. An exact match below
                // drops the candidates and recurses with the remaining words, e.g. args ["add",
                // "5"] with alias "add" recurses with ["5"].
                if (args.length == 0 || StringUtil.startsWithIgnoreCase(alias, args[0])) {
                    aliases.add(alias);
                }
                if (args.length == 0 || !alias.equalsIgnoreCase(args[0])) continue;
                String[] newArgs = new String[args.length - 1];
                if (args.length > 1) {
                    System.arraycopy(args, 1, newArgs, 0, args.length - 1);
                }
                return tabCompleteCommand(sender, subCommand, buffer, newArgs, allArgs, lastWord);
            }
        }
        if (!aliases.isEmpty()) return aliases;
        // A trailing space means a new word has started, so an empty argument is appended.
        // Example: "/cmd add " reaches the "add" sub-command with no args, then becomes [""] so
        // argument 0 is completed. The buffer is never empty here because it starts with "/".
        if (buffer.charAt(buffer.length() - 1) == ' ') {
            String[] newArgs = new String[args.length + 1];
            System.arraycopy(args, 0, newArgs, 0, args.length);
            newArgs[args.length] = "";
            args = newArgs;
        }
        List<String> result = new ArrayList<>();
        for (FloatingArgument floatingArgument : command.getFloatingArguments()) {
            // A floating argument is offered only once the typed word count reaches its index.
            if (floatingArgument.getIndex() > (args.length - 1)) continue;
            // Floating arguments receive the current word, or null when nothing follows the
            // command, plus every typed argument.
            List<String> suggestions = floatingArgument.tabComplete(sender, new ArgumentDTO(args.length == 0 ? null : args[args.length - 1], allArgs));
            if (suggestions == null) continue;
            result.addAll(suggestions);
        }

        List<BaseArgument<?>> argumentList = command.getArguments();
        // When the current position has no positional argument, or no word exists yet, only the
        // floating suggestions are returned.
        if (args.length - 1 >= argumentList.size() || args.length - 1 < 0) {
            return result;
        }
        BaseArgument<?> arg = argumentList.get(args.length - 1);
        if (!hasPermissions(sender, arg.getPermissions())) return result;

        List<String> suggestions = arg.tabComplete(sender, new ArgumentDTO(args[args.length - 1], allArgs));
        if (suggestions == null) {
            return result;
        }
        for (String s : suggestions) {
            // A blank current word, as after a trailing space, keeps every suggestion; otherwise
            // suggestions must start with the last typed word, ignoring case.
            if (args[args.length - 1].isBlank() || lastWord.isEmpty() || StringUtil.startsWithIgnoreCase(s, lastWord))
                result.add(s);
        }
        return result;
    }

    /**
     * Console input has no leading slash. split(" ") keeps empty strings between doubled spaces,
     * so "a  b" gives args ["", "b"].
     */
    @EventHandler
    public void serverCommandEvent(ServerCommandEvent event) {
        String commandName = event.getCommand().split(" ")[0];
        String[] args = new String[0];
        if (event.getCommand().contains(" ")) {
            args = event.getCommand().substring(event.getCommand().indexOf(' ') + 1).split(" ");
        }
        if (event.isCancelled()) {
            return;
        }

        for (ICommand<?> acommand : getCommands()) {
            for (String alias : acommand.getAliases()) {
                // Appending a space to both sides makes this a case-insensitive whole-word
                // comparison, so "gi" does not match alias "give".
                if (!(commandName.toLowerCase() + " ").startsWith(alias.toLowerCase() + " ")) {
                    continue;
                }

                // Cancelling stops the server's own dispatch, so an exception below still leaves
                // the event consumed.
                event.setCancelled(true);

                try {
                    // curLabel starts as null and is set only if a sub-command alias matches
                    // during descent.
                    executeCommand(event.getSender(), acommand, alias, null, args, args);
                } catch (Exception e) {
                    log.error("Error while executing command {}", commandName, e);
                }
                return;
            }
        }
    }


    @EventHandler
    public void commandEvent(PlayerCommandPreprocessEvent event) {
        // substring(1) drops the slash. The arguments come from the text after the first space, so
        // they match the console path.
        String commandName = event.getMessage().substring(1).split(" ")[0];
        String[] args = new String[0];
        if (event.getMessage().contains(" ")) {
            args = event.getMessage().substring(event.getMessage().indexOf(' ') + 1).split(" ");
        }
        if (event.isCancelled()) {
            return;
        }

        for (ICommand<?> acommand : getCommands()) {
            for (String alias : acommand.getAliases()) {
                if (!(commandName.toLowerCase() + " ").startsWith(alias.toLowerCase() + " ")) {
                    continue;
                }

                event.setCancelled(true);

                // The root permission is checked before any sub-command is resolved.
                // handleICommand checks again for whichever command is finally reached.
                if (!hasPermissions(event.getPlayer(), acommand.getPermissions())) {
                    TextUtil.sendFormattedText(event.getPlayer(), NO_PERMISSION_MSG);
                    return;
                }

                try {
                    executeCommand(event.getPlayer(), acommand, alias, null, args, args);
                } catch (Exception e) {
                    log.error("Error while executing command {}", commandName, e);
                }
                return;
            }
        }
    }

    /**
     * Each leading argument that equals a sub-command alias, ignoring case, moves one level down.
     * The first matching sub-command in list order wins. label stays the root alias while curLabel
     * becomes the deepest matched alias.
     */
    private void executeCommand(CommandSender sender, ICommand<?> command, String label, String curLabel, String[] args, String[] fullArgs) {
        if (args.length >= 1) {
            for (ISubCommand<?> subCommand : command.getSubCommands()) {
                for (String alias : subCommand.getAliases()) {
                    if (args[0].equalsIgnoreCase(alias)) {
                        String[] newArgs = new String[args.length - 1];
                        System.arraycopy(args, 1, newArgs, 0, args.length - 1);
                        executeCommand(sender, subCommand, label, alias, newArgs, fullArgs);
                        return;
                    }
                }
            }
        }

        handleICommand(sender, command, label, curLabel, args, fullArgs);
    }

    /**
     * Any failure sends a message and returns before execute. Only exceptions from execute itself
     * escape, wrapped in CommandException.
     */
    private void handleICommand(CommandSender sender, ICommand<?> command, String label, String curLabel, String[] args, String[] fullArgs) {
        List<BaseArgument<?>> expectedArgs = command.getArguments();
        List<Object> parsedArgs = new ArrayList<>();
        HashMap<String, Object> floatingArguments = new HashMap<>();

        if (!hasPermissions(sender, command.getPermissions())) {
            TextUtil.sendFormattedText(sender, NO_PERMISSION_MSG);
            return;
        }

        // Missing optional arguments add null so parsedArgs stays index-aligned with expectedArgs.
        // Extra input words are not parsed but still reach CommandDTO through args.
        for (int i = 0; i < expectedArgs.size(); i++) {
            BaseArgument<?> argument = expectedArgs.get(i);

            if (i >= args.length) {
                if (argument.isRequired()) {
                    // Both branches call getUsage(label). The pattern match picks ASubCommand's
                    // version only when a sub-command alias was actually matched.
                    if (command instanceof ASubCommand<?, ?> subCommand && curLabel != null) {
                        TextUtil.sendFormattedText(sender, "%prefix% Please use " + subCommand.getUsage(label));
                    } else {
                        TextUtil.sendFormattedText(sender, "%prefix% Please use " + command.getUsage(label));
                    }
                    return;
                }

                parsedArgs.add(null);
            } else {
                String input = args[i];
                if (!hasPermissions(sender, argument.getPermissions())) {
                    TextUtil.sendFormattedText(sender, NO_PERMISSION_MSG);
                    return;
                }

                // Each parser sees the values already parsed to its left. The floating map is
                // still empty at this point because it is filled after this loop.
                Optional<?> parsed = argument.parse(sender,
                        new ArgumentDTO(input, fullArgs, parsedArgs, floatingArguments));

                if (!parsed.isPresent()) {
                    // A custom missing handler replaces the usage message.
                    if (argument.getArgumentMissingHandler() != null) {
                        argument.getArgumentMissingHandler().accept(sender,
                                new ArgumentDTO(input, fullArgs, parsedArgs, floatingArguments));
                        return;
                    }

                    if (command instanceof ASubCommand<?, ?> subCommand && curLabel != null) {
                        TextUtil.sendFormattedText(sender, "%prefix% Please use " + subCommand.getUsage(label));
                    } else {
                        TextUtil.sendFormattedText(sender, "%prefix% Please use " + command.getUsage(label));
                    }
                    return;
                }

                parsedArgs.add(parsed.get());
            }
        }

        // Floating arguments parse the full argument array, including sub-command words, and merge
        // by name, so a repeated name keeps the last value.
        for (FloatingArgument floatingArgument : command.getFloatingArguments()) {
            var parsed = floatingArgument.parse(sender,
                    new ArgumentDTO(null, fullArgs));
            parsed.ifPresent(arg -> {
                for (Map.Entry<FloatingArgument.FloatingArgumentDTO, Object> entry : arg.entrySet())
                    floatingArguments.put(entry.getKey().getName(), entry.getValue());
            });
        }

        try {
            command.execute(sender,
                    new CommandDTO(label, curLabel, args, parsedArgs, floatingArguments));
        } catch (Exception e) {
            throw new CommandException("Error while executing command", e);
        }
    }

    /**
     * A null or empty list grants access; otherwise the sender needs every listed permission.
     */
    private boolean hasPermissions(CommandSender sender, List<Permission> permissions) {
        if (permissions == null || permissions.isEmpty()) return true;
        for (Permission permission : permissions) {
            if (!sender.hasPermission(permission)) return false;
        }
        return true;
    }

    /**
     * Returns the live list, so changes made through it alter dispatch and completion.
     */
    public List<ICommand<Plug>> getCommands() {
        return commands;
    }
}
