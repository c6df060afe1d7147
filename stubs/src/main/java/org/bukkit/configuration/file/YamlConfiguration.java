// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** Top-level keys only; item stacks are written as maps marked "==: org.bukkit.inventory.ItemStack". */
public class YamlConfiguration {
    private final Map<String, Object> root = new LinkedHashMap<>();

    /**
     * Paths are flat keys here; unlike Bukkit, a dotted path makes no nested sections.
     */
    public void set(String path, Object value) {
        if (value == null) root.remove(path);
        else root.put(path, value);
    }

    public ItemStack getItemStack(String path) {
        return root.get(path) instanceof ItemStack stack ? stack : null;
    }

    public String saveToString() {
        Map<String, Object> out = new LinkedHashMap<>();
        root.forEach((k, v) -> out.put(k, v instanceof ItemStack stack ? stack.serialize() : v));
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return out.isEmpty() ? "" : new Yaml(options).dump(out);
    }

    /** Replaces the contents; item-stack maps become ItemStacks (a bad one fails the load, as in Bukkit). */
    public void loadFromString(String contents) throws InvalidConfigurationException {
        root.clear();
        try {
            Object data = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
            if (data != null && !(data instanceof Map)) throw new InvalidConfigurationException("Top level is not a Map.");
            if (data != null) ((Map<?, ?>) data).forEach((k, v) -> root.put(String.valueOf(k),
                    v instanceof Map<?, ?> m && ItemStack.class.getName().equals(m.get("==")) ? ItemStack.deserialize(m) : v));
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException(e);
        }
    }
}
