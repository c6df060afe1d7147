// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
