// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.inventory;

public interface RecipeChoice {
    final class ExactChoice implements RecipeChoice {
        private final ItemStack stack;

        public ExactChoice(ItemStack stack) {
            this.stack = stack.clone();
        }
    }
}
