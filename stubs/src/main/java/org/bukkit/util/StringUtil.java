// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean startsWithIgnoreCase(String string, String prefix) {
        // A null string throws NullPointerException here, unlike Bukkit's
        // IllegalArgumentException.
        return string.length() >= prefix.length() && string.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
