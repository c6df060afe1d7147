// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit;

public enum Sound {
    BLOCK_ENDER_CHEST_OPEN, BLOCK_ENDER_CHEST_CLOSE, BLOCK_SHULKER_BOX_OPEN, BLOCK_SHULKER_BOX_CLOSE,
    ENTITY_EXPERIENCE_ORB_PICKUP, UI_BUTTON_CLICK
}
