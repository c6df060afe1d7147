/*
 * Rewrites legacy section codes and loosely written tags into strict MiniMessage text in one regex
 * pass, then lets MiniMessage build the component. A stack of the tags opened since the last reset
 * lets closing tags be matched or dropped.
 */
package cz.lannovia.common.providers.color;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.standard.StandardTags;

/**
 * Turns text mixing legacy {@code §} codes and (any case) MiniMessage-like tags into a component.
 * The codes and tags are rewritten into MiniMessage tags, MiniMessage does the parsing.
 */
public final class ColorAPI {
    /**
     * Groups: 1 holds the six "§digit" pairs after §x, 2 a single legacy code, 3 the slash of a
     * closing tag, 4 the tag name, and 5 its ":args" part.
     */
    private static final Pattern TOKEN = Pattern.compile(
            "§[xX]((?:§[0-9a-fA-F]){6})|§([0-9a-fk-orA-FK-OR])|<(/?)([A-Za-z_]+)((?::[^<>]*)?)>");
    private static final Pattern HEX_ARG = Pattern.compile(":([0-9a-fA-F]{6})(?=:|$)");
    /**
     * Only these tags get '#' added to bare hex arguments, e.g. "<GRADIENT:abcdef:123456>" becomes
     * "<gradient:#abcdef:#123456>".
     */
    private static final Set<String> COLOR_ARG_TAGS = Set.of("gradient", "transition", "color", "colour", "c");
    private static final String CODES = "0123456789abcdefklmnor";
    private static final String[] TAGS = {"black", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple",
            "gold", "gray", "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white",
            "obfuscated", "bold", "strikethrough", "underlined", "italic", "reset"};

    private ColorAPI() {
    }

    public static Component process(String text) {
        return MiniMessage.miniMessage().deserialize(toMiniMessage(text));
    }

    private static String toMiniMessage(String text) {
        Matcher matcher = TOKEN.matcher(text);
        StringBuilder out = new StringBuilder();
        Deque<String> open = new ArrayDeque<>();
        while (matcher.find()) {
            String replacement;
            if (matcher.group(1) != null) {
                // a colour resets the formatting before it, as in legacy text
                replacement = "<reset><#" + matcher.group(1).replace("§", "") + ">";
                open.clear();
            } else if (matcher.group(2) != null) {
                // Indexes 0 to 15 are colours, and the rest are formats or reset, e.g. "§L" gives
                // index 17, so TAGS[17] "bold" is pushed as "<bold>".
                int code = CODES.indexOf(Character.toLowerCase(matcher.group(2).charAt(0)));
                String tag = TAGS[code];
                if (code < 16 || tag.equals("reset")) {
                    replacement = code < 16 ? "<reset><" + tag + ">" : "<reset>";
                    open.clear();
                } else {
                    replacement = "<" + tag + ">";
                    open.push(tag);
                }
            } else {
                String name = matcher.group(4).toLowerCase(Locale.ROOT);
                // Names MiniMessage doesn't know are copied unchanged, keeping their case, and are
                // not pushed.
                if (!StandardTags.defaults().has(name)) {
                    replacement = matcher.group();
                } else if (matcher.group(3).isEmpty()) {
                    String args = matcher.group(5);
                    if (COLOR_ARG_TAGS.contains(name)) args = HEX_ARG.matcher(args).replaceAll(":#$1");
                    replacement = "<" + name + args + ">";
                    if (name.equals("reset")) open.clear();
                    else open.push(name);
                } else if (open.contains(name)) {
                    // MiniMessage closes the tags opened inside this one too
                    while (!open.pop().equals(name)) ;
                    replacement = "</" + name + ">";
                } else {
                    // already closed, e.g. the second of "</bold></gradient>" after "<bold><gradient>"
                    replacement = "";
                }
            }
            // quoteReplacement is needed because tag arguments may contain '$' or '\', which
            // appendReplacement would otherwise read as group references.
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
