// Stand-in for the PlaceholderAPI API (no registry serves it): only what eShulkerBox calls.
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
    private PlaceholderAPI() {
    }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        return text.replace("%player_name%", player == null || player.getName() == null ? "" : player.getName());
    }
}
