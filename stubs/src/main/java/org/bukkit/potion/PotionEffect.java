// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.potion;

/** Only a type here: nothing in the project makes one. */
public final class PotionEffect {
    private PotionEffect() {
    }
}
