// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit;

import java.util.Iterator;

import org.bukkit.enchantments.Enchantment;

public interface Registry<T> extends Iterable<T> {
    Registry<Enchantment> ENCHANTMENT = () -> Enchantment.values().iterator();

    @Override
    Iterator<T> iterator();
}
