/*
 * Static helpers for a Bukkit plugin that turn config strings into Adventure components and send
 * them to players or other command senders. Text passes through registered placeholders kept in
 * three shared static maps, then optionally PlaceholderAPI, then colour parsing: ColorAPI when the
 * text holds both '<' and '>', legacy '&' codes otherwise. Sending serializes the component to
 * JSON for the BungeeCord chat API and falls back to a section-sign legacy string when that
 * throws. Placeholders must be registered through the add methods, or initialize() for %player%,
 * before the text that uses them is rendered. Number grouping, random strings, a fuzzy prefix
 * match and small-caps conversion round out the class.
 */
package cz.lannovia.core.provider.util.text;

import cz.lannovia.common.mth.tuples.Pair;
import cz.lannovia.common.providers.color.ColorAPI;
import cz.lannovia.common.providers.statics.WorkerStatics;
import cz.lannovia.core.provider.util.text.modern.ChatComponentSerializer;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.chat.BaseComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TextUtil {
    private static final Logger log = LogManager.getLogger("TextUtil");
    /**
     * Keys are stored without percent signs; the operator receives its own key and the result
     * replaces %key%. HashMap iteration order is unspecified, so the order in which overlapping
     * placeholders are applied is not fixed.
     */
    private static final HashMap<String, UnaryOperator<String>> placeholders = new HashMap<>();
    /**
     * The function may receive a null player, because componentText(String) renders with no
     * player.
     */
    private static final HashMap<String, Function<Player, String>> playerPlaceholder = new HashMap<>();

    /**
     * These are replaced on the parsed component tree rather than in the string, so the
     * replacement component keeps its own styling.
     */
    @Deprecated
    private static final HashMap<String, Function<Player, Component>> componentPlaceholder = new HashMap<>();

    /**
     * Only static members are used.
     */
    private TextUtil() {}

    /**
     * Until this runs, %player% is left as literal text; a null player yields an empty string.
     */
    public static void initialize() {
        addPlayerPlaceholder("player", player -> player != null ? player.getName() : "");
    }

    // Send a component to a player with color support
    // Support for <#878787>, <red>, etc.
    public static void sendFormattedText(Player player, String text) {
        // "none", in any case, acts as a sentinel that suppresses the message entirely.
        if (text.equalsIgnoreCase("none")) {
            return;
        }
        Component component = componentText(player, text);

        try {
            // The gson JSON is converted to BungeeCord components; on any exception the plain
            // legacy-section string is sent instead.
            player.spigot().sendMessage(parse(ChatComponentSerializer.gson().serialize(component)));
        } catch (Exception ex) {
            player.sendMessage(ChatComponentSerializer.legacySection().serialize(component));
        }
    }

    private static BaseComponent[] parse(String json) {
        return ChatComponentSerializer.bungeecordApiLegacy().serializeToBungeeCordJson(json);
    }

    public static void sendFormattedText(CommandSender player, String text) {
        if (text.equalsIgnoreCase("none")) {
            return;
        }

        // Players go through the Player overload so that player placeholders and PlaceholderAPI
        // are applied.
        if(player instanceof Player onlinePlayer) {
            sendFormattedText(onlinePlayer, text);
            return;
        }

        // Non-player senders get only the custom placeholders; no player placeholders or
        // PlaceholderAPI are applied.
        Component component = componentText(player, text);

        try {
            player.spigot().sendMessage(parse(ChatComponentSerializer.gson().serialize(component)));
        } catch (Exception ex) {
            player.sendMessage(ChatComponentSerializer.legacySection().serialize(component));
        }
    }

    public static void sendFormattedText(Player player, Component component) {
        try {
            // NoSuchMethodError is an Error, not an Exception, so it is caught explicitly to
            // survive server APIs that lack a serializer method; each failure drops one level down
            // the chain.
            player.spigot().sendMessage(ChatComponentSerializer.bungeecordApiLegacy().serializeToBungeeCord(component));
        } catch (NoSuchMethodError | Exception ex) {
            try {
                player.spigot().sendMessage(parse(ChatComponentSerializer.gson().serialize(component)));
            } catch (NoSuchMethodError | Exception ignored) {
                player.sendMessage(ChatComponentSerializer.legacySection().serialize(component));
            }
        }
    }

    public static void sendFormattedText(CommandSender player, Component component) {
        if(player instanceof Player onlinePlayer) {
            sendFormattedText(onlinePlayer, component);
            return;
        }
        try {
            player.spigot().sendMessage(parse(ChatComponentSerializer.gson().serialize(component)));
        } catch (Exception ex) {
            player.sendMessage(ChatComponentSerializer.legacySection().serialize(component));
        }
    }

    // Parse a component with color for a player with PlaceholderAPI
    public static Component getParsedText(Player player, String text) {
        return componentText(player, text);
    }

    // Get number formatted with space

    /**
     * <span color='gold'>1000</span> -> <span color='gold'>1 000</span>\n
     * <span color='gold'>12000</span> -> <span color='gold'>12 000</span>\n
     * <span color='gold'>157215</span> -> <span color='gold'>157 215</span>\n
     * <span color='gold'>1000000</span> -> <span color='gold'>1 000 000</span>
     */
    public static String getFormattedNumber(int number, char space) {
        StringBuilder sb = new StringBuilder();
        int i = 0, j = 0;
        String snum = String.valueOf(number);
        for (i = (snum.length()) - 1; i >= 0; i--) {
            sb.append(snum.charAt(i));
            j++;
            // A separator goes in after every third digit counted from the right, except before
            // the first character or a minus sign. Trace for -123456: "654" is appended, then
            // charAt(3) is '1', so a space is added; "321" follows, then charAt(0) is '-', so none
            // is added; reversing gives "-123 456".
            if (j == 3 && i != 0 && snum.charAt(i - 1) != '-') {
                sb.append(space);
                j = 0;
            }
        }
        return sb.reverse().toString();
    }

    // Get a string with implemented PlaceholderAPI placeholders
    public static String getFormattedText(Player player, String text) {
        // Formatting survives only as section-sign legacy codes.
        Component component = componentText(player, text);
        return ChatComponentSerializer.legacySection().serialize(component);
    }

    public static String getFormattedText(String text) {
        Component component = componentText(text);
        return ChatComponentSerializer.legacySection().serialize(component);
    }

    // Send a component array to a player with color support
    public static void sendFormattedText(Player player, ArrayList<String> text) {
        // Null and empty lists are no-ops; each line is rendered and sent separately, and "none"
        // lines are skipped.
        if (text == null) return;
        if (text.isEmpty()) return;
        for (String s : text) {
            if (s.equalsIgnoreCase("none")) {
                continue;
            }
            Component component = componentText(player, s);

            try {
                player.spigot().sendMessage(parse(ChatComponentSerializer.gson().serialize(component)));
            } catch (Exception ex) {
                player.sendMessage(ChatComponentSerializer.legacySection().serialize(component));
            }
        }
    }

    // Turn component into a normal string
    public static String componentToString(Component component) {
        // All styling is dropped and only the text content remains.
        return ChatComponentSerializer.plainText().serialize(component);
    }

    public static String plainText(Player player, String configText) {
        // Only PlaceholderAPI is applied here; colour codes are returned untouched.
        return parseText(player, configText);
    }

    public static String plainText(String configText) {
        return plainText(null, configText);
    }

    public static String parseText(Player player, String configText) {
        String text = configText;
        // The plugin is looked up on every call, so PlaceholderAPI is called only when it is
        // installed.
        if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            text = PlaceholderAPI.setPlaceholders(player, text);
        }
        return text;
    }

    public static Component componentText(CommandSender player, String configText) {
        // Custom placeholders
        for (Map.Entry<String, UnaryOperator<String>> placeholder : placeholders.entrySet()) {
            // String.replace is literal and case-sensitive, so "%Coins%" does not match the key
            // "coins".
            configText = configText.replace("%" + placeholder.getKey() + "%", placeholder.getValue().apply(placeholder.getKey()));
        }
        return getComponent(player, configText);
    }

    public static Component componentText(Player player, String configText) {
        // Custom placeholders
        for (Map.Entry<String, UnaryOperator<String>> placeholder : placeholders.entrySet()) {
            // Custom placeholders run first, then player placeholders, then PlaceholderAPI, so a
            // value produced by an earlier step can itself contain a token that a later step
            // resolves.
            configText = configText.replace("%" + placeholder.getKey() + "%", placeholder.getValue().apply(placeholder.getKey()));
        }

        // Player placeholders
        for (Map.Entry<String, Function<Player, String>> stringFunctionEntry : playerPlaceholder.entrySet()) {
            configText = configText.replace("%" + stringFunctionEntry.getKey() + "%", stringFunctionEntry.getValue().apply(player));
        }

        // Parse the input text
        Component component = getComponent(player, parseText(player, configText));

        // Baked component placeholders
        for (Map.Entry<String, Function<Player, Component>> stringFunctionEntry : componentPlaceholder.entrySet()) {
            // The literal token must survive colour parsing as plain text in the tree to be
            // matched.
            component = component.replaceText(builder -> builder.matchLiteral("%" + stringFunctionEntry.getKey() + "%").replacement(stringFunctionEntry.getValue().apply(player)));
        }

        // Return the final component
        return component;
    }

    /**
     * Registered placeholders are evaluated on the calling thread; PlaceholderAPI and colour
     * parsing run on WorkerStatics.executor, and component placeholders are applied once the
     * future completes. Matching here is case-insensitive, unlike in componentText.
     */
    public static CompletableFuture<Component> renderAsTextComponent(Player player, String text) {
        Set<Pair<String, String>> bakedPlaceholders = new HashSet<>();
        placeholders.forEach((key, supplier) -> {
            // "%%%s%%" formats to "%key%", so the key "coins" gives "(?i)%coins%", which also
            // matches "%COINS%".
            if(Pattern.compile(String.format("(?i)%%%s%%", key)).matcher(text).find()) {
                // Only keys that occur in the text are evaluated, and their values are captured
                // now, before the worker runs.
                bakedPlaceholders.add(Pair.of(key, supplier.apply(key)));
            }
        });
        playerPlaceholder.forEach((key, supplier) -> {
            if(Pattern.compile(String.format("(?i)%%%s%%", key)).matcher(text).find()) {
                bakedPlaceholders.add(Pair.of(key, supplier.apply(player)));
            }
        });

        CompletableFuture<Component> renderFuture = new CompletableFuture<>();

        WorkerStatics.executor.submit(() -> {
            try {
                String bakedText = text;
                for (Pair<String, String> placeholder : bakedPlaceholders) {
                    // quoteReplacement keeps '$' and '\' in values literal in replaceAll.
                    bakedText = bakedText.replaceAll(String.format("(?i)%%%s%%", placeholder.first()), Matcher.quoteReplacement(placeholder.second()));
                }
                renderFuture.complete(getComponent(player, parseText(player, bakedText)));
            } catch (Throwable throwable) {
                // Failures are passed into the future rather than left inside the executor task.
                renderFuture.completeExceptionally(throwable);
            }
        });

        // If rendering failed, this step is skipped and the exception reaches the caller's future.
        // Otherwise it runs on whichever thread completes the future, or on the caller if it has
        // already completed.
        return renderFuture.thenApply(component -> {
            for (Map.Entry<String, Function<Player, Component>> stringFunctionEntry : componentPlaceholder.entrySet()) {
                component = component.replaceText(builder -> builder.matchLiteral("%" + stringFunctionEntry.getKey() + "%").replacement(stringFunctionEntry.getValue().apply(player)));
            }
            return component;
        });
    }

    public static Component componentText(String configText) {
        // A null literal selects the more specific Player overload, so player placeholders receive
        // null, and getComponent then falls through to getComponent(String), which applies the
        // custom placeholders again.
        return componentText(null, configText);
    }

    public static Component getComponent(Player player, String text) {
        Component component = null;
        if (player == null) {
            return getComponent(text);
        }

        // Both characters may appear anywhere, so "<#878787>" or "<red>" goes to ColorAPI, but so
        // does "a < b > c"; '&' codes are translated in both branches.
        if (text.contains("<") && text.contains(">")) {
            if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
                component = ColorAPI.process(ChatColor.translateAlternateColorCodes('&',PlaceholderAPI.setPlaceholders(player,text)));
            } else {
                component = ColorAPI.process(ChatColor.translateAlternateColorCodes('&',text));
            }
        } else {
            if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
                component = LegacyComponentSerializer.legacySection().deserialize(ChatColor.translateAlternateColorCodes('&',PlaceholderAPI.setPlaceholders(player,text)));
            } else {
                // Delegating applies the custom placeholders a second time before legacy
                // deserialization.
                component = getComponent(ChatColor.translateAlternateColorCodes('&', text));
            }
        }

        return component;
    }

    public static Component getComponent(CommandSender player, String text) {
        if (player == null) {
            return getComponent(text);
        }

        // This overload reapplies the custom placeholders itself and adds player placeholders only
        // for real players; it never calls PlaceholderAPI, so both outcomes of the plugin check
        // give the same component.
        for (Map.Entry<String, UnaryOperator<String>> placeholder : placeholders.entrySet()) {
            text = text.replace("%" + placeholder.getKey() + "%", placeholder.getValue().apply(placeholder.getKey()));
        }

        if(player instanceof Player onlinePlayer) {
            // Player placeholders
            for (Map.Entry<String, Function<Player, String>> stringFunctionEntry : playerPlaceholder.entrySet()) {
                text = text.replace("%" + stringFunctionEntry.getKey() + "%", stringFunctionEntry.getValue().apply(onlinePlayer));
            }
        }

        Component component;

        if (text.contains("<") && text.contains(">")) {
            if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
                component = ColorAPI.process(ChatColor.translateAlternateColorCodes('&',text));
            } else {
                component = ColorAPI.process(ChatColor.translateAlternateColorCodes('&',text));
            }
        } else {
            if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
                component = LegacyComponentSerializer.legacySection().deserialize(ChatColor.translateAlternateColorCodes('&',text));
            } else {
                component = getComponent(ChatColor.translateAlternateColorCodes('&', text));
            }
        }

        return component;
    }

    // Turn a color coded string into a component
    public static Component getComponent(String text) {
        Component component = null;

        // Custom placeholders
        for (Map.Entry<String, UnaryOperator<String>> placeholder : placeholders.entrySet()) {
            text = text.replace("%" + placeholder.getKey() + "%", placeholder.getValue().apply(placeholder.getKey()));
        }

        if (text.contains("<") && text.contains(">")) {
            component = ColorAPI.process(ChatColor.translateAlternateColorCodes('&',text));
        } else {
            // '&c' becomes '§c' first, which is the form the legacy-section deserializer reads.
            component = LegacyComponentSerializer.legacySection().deserialize(ChatColor.translateAlternateColorCodes('&',text));
        }

        return component;
    }

    // Generate random alphanumeric string
    public static String rndString(int length) {
        // The alphabet has 63 characters, each drawn uniformly; a length of zero or less returns
        // an empty string.
        String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_";
        int n = alphabet.length();

        String result = "";
        Random r = new Random();

        for (int i = 0; i < length; i++) {
            result = result + alphabet.charAt(r.nextInt(n));
        }

        return result;

    }

    // Checks whether oldString, starting at some offset of newString, matches at least
    // matchRequirement of newString's length; short strings are compared case-insensitively
    public static boolean isStringSimilar(String newString, String oldString, float matchRequirement) {
        // Strings of three characters or fewer need an exact case-insensitive match; longer ones
        // are compared case-sensitively.
        if (newString.length() <= 3) {
            return newString.equalsIgnoreCase(oldString);
        }

        // Offsets are tried only below the threshold, and oldString is always read from its start.
        // Trace for "abcdef" vs "cdefxy" at 0.5: the threshold is 3; offsets 0 and 1 fail at the
        // first character, offset 2 matches c, d, e, reaching 3, so the result is true.
        for (int i = 0; i < newString.length() * matchRequirement; i++) {
            int matchFromIndex = 0;

            for (int j = 0; j < oldString.length() && i + j < newString.length(); j++) {

                char newStringChar = newString.charAt(i + j);
                char oldStringChar = oldString.charAt(j);
                if (newStringChar != oldStringChar) {
                    break;
                }
                matchFromIndex++;

                if (matchFromIndex >= newString.length() * matchRequirement) {
                    return true;
                }
            }
        }

        return false;
    }

    // Converts text to the small-caps font, stripping Czech diacritics first
    public static String convertToMinicapsFont(String text) {
        // Only the listed lowercase Czech diacritics are stripped; other accented letters pass
        // through.
        text = text.toLowerCase().replace("č", "c").replace("š", "s").replace("ř", "r").replace("ž", "z").replace("ý", "y")
                .replace("á", "a").replace("í", "i").replace("é", "e").replace("ů", "u").replace("ú", "u").replace("ó", "o")
                .replace("ť", "t").replace("ď", "d").replace("ň", "n").replace("ě", "e");
        // S and X map to ordinary lowercase s and x, and characters not listed stay uppercase.
        // Example: "Ahoj 7" becomes "ᴀʜᴏᴊ ₇".
        return text.toUpperCase().replace("A", "ᴀ").replace("B", "ʙ").replace("C", "ᴄ").replace("D", "ᴅ").replace("E", "ᴇ")
                .replace("F", "ғ").replace("G", "ɢ").replace("H", "ʜ").replace("I", "ɪ").replace("J", "ᴊ").replace("K", "ᴋ")
                .replace("L", "ʟ").replace("M", "ᴍ").replace("N", "ɴ").replace("O", "ᴏ").replace("P", "ᴘ").replace("Q", "ǫ")
                .replace("R", "ʀ").replace("S", "s").replace("T", "ᴛ").replace("U", "ᴜ").replace("V", "ᴠ").replace("W", "ᴡ")
                .replace("X", "x").replace("Y", "ʏ").replace("Z", "ᴢ").replace("0", "₀").replace("1", "₁").replace("2", "₂")
                .replace("3", "₃").replace("4", "₄").replace("5", "₅").replace("6", "₆").replace("7", "₇").replace("8", "₈")
                .replace("9", "₉");
    }

    // Converts small-caps text back to uppercase letters and digits
    public static String convertFromMinicapsFont(String text) {
        // The final toUpperCase makes the result all uppercase, so "ᴀʜᴏᴊ ₇" gives "AHOJ 7", and
        // original case and diacritics are not restored.
        return text.replace("ᴀ", "A").replace("ʙ", "B").replace("ᴄ", "C").replace("ᴅ", "D").replace("ᴇ", "E")
                .replace("ғ", "F").replace("ɢ", "G").replace("ʜ", "H").replace("ɪ", "I").replace("ᴊ", "J").replace("ᴋ", "K")
                .replace("ʟ", "L").replace("ᴍ", "M").replace("ɴ", "N").replace("ᴏ", "O").replace("ᴘ", "P").replace("ǫ", "Q")
                .replace("ʀ", "R").replace("s", "S").replace("ᴛ", "T").replace("ᴜ", "U").replace("ᴠ", "V").replace("ᴡ", "W")
                .replace("x", "X").replace("ʏ", "Y").replace("ᴢ", "Z").replace("₀", "0").replace("₁", "1").replace("₂", "2")
                .replace("₃", "3").replace("₄", "4").replace("₅", "5").replace("₆", "6").replace("₇", "7").replace("₈", "8")
                .replace("₉", "9").toUpperCase();
    }

    public static void addPlaceholder(String placeholder, UnaryOperator<String> consumer) {
        // Registering an existing key replaces its earlier operator.
        placeholders.put(placeholder, consumer);
    }

    public static void addPlayerPlaceholder(String placeholder, Function<Player, String> consumer) {
        playerPlaceholder.put(placeholder, consumer);
    }

    public static void addComponentPlaceholder(String placeholder, Function<Player, Component> consumer) {
        componentPlaceholder.put(placeholder, consumer);
    }
}
