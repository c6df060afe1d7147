package cz.lannovia.common.controller;

import cz.lannovia.common.CommonPlugin;
import cz.lannovia.common.abstraction.ACommonComponent;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Holds a plug-in's services or mechanics in registration order and starts / stops them.
 *
 * @param <T> component type
 */
public class ComponentController<T extends ACommonComponent<?>> {
    private final CommonPlugin plugin;
    private final List<T> components = new ArrayList<>();

    public ComponentController(@NotNull CommonPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * @return the given component
     */
    public T register(T component) {
        components.add(component);
        return component;
    }

    /**
     * Initializes every component in order; a failing one is logged and the next goes on.
     */
    public void initializeAll() {
        for (T component : components) {
            try {
                component.init();
                if (component.shouldBeDisplayed()) {
                    plugin.getPluginLogger().info("{} initialized", component.getName());
                }
            } catch (Exception e) {
                plugin.getPluginLogger().error("Failed to initialize {}", component.getName(), e);
            }
        }
    }

    public void terminateAll() {
        for (T component : components) {
            component.terminate();
        }
    }
}
