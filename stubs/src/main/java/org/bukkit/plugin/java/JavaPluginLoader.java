// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.plugin.java;

/** Only the type of JavaPlugin's four-argument constructor. */
public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }
}
