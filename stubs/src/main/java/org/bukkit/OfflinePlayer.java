// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();
}
