// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit;

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    public byte getDyeData() {
        return (byte) (15 - ordinal());
    }
}
