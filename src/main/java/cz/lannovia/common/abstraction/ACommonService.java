package cz.lannovia.common.abstraction;

import cz.lannovia.common.CommonPlugin;

import org.jetbrains.annotations.NotNull;

/**
 * A plug-in service (commands, messages, updater...).
 *
 * @param <Plug> the owning plug-in
 */
public abstract class ACommonService<Plug extends CommonPlugin> extends ACommonComponent<Plug> {
    protected ACommonService(@NotNull Plug plugin, @NotNull String name, boolean shouldBeDisplayed) {
        super(plugin, name, shouldBeDisplayed);
    }
}
