package cz.lannovia.common.abstraction;

import cz.lannovia.common.CommonPlugin;

import org.jetbrains.annotations.NotNull;

/**
 * Shared base of services and mechanics: a named part of a plug-in that is initialized, reloaded and terminated.
 *
 * @param <Plug> the owning plug-in
 */
public abstract class ACommonComponent<Plug extends CommonPlugin> {
    private final Plug plugin;
    private final String name;
    private final boolean shouldBeDisplayed;

    protected ACommonComponent(@NotNull Plug plugin, @NotNull String name, boolean shouldBeDisplayed) {
        this.plugin = plugin;
        this.name = name;
        this.shouldBeDisplayed = shouldBeDisplayed;
    }

    public Plug getPlugin() {
        return plugin;
    }

    public String getName() {
        return name;
    }

    /**
     * @return whether the controller logs this component's initialization
     */
    public boolean shouldBeDisplayed() {
        return shouldBeDisplayed;
    }

    public abstract void init() throws Exception;

    public abstract void terminate();

    public abstract void reload();
}
