// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ARMOR_STAND, ITEM
}
