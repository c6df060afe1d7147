package cz.lannovia.common.abstraction;

import cz.lannovia.common.CommonPlugin;

import org.jetbrains.annotations.NotNull;

/**
 * A plug-in mechanic (gameplay logic).
 *
 * @param <Plug> the owning plug-in
 */
public abstract class ACommonMechanic<Plug extends CommonPlugin> extends ACommonComponent<Plug> {
    protected ACommonMechanic(@NotNull Plug plugin, @NotNull String name, boolean shouldBeDisplayed) {
        super(plugin, name, shouldBeDisplayed);
    }
}
