package cz.lannovia.common.auxdatalib;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A data tree (nested maps) read and written by dotted keys, e.g. {@code recipe.slots.A}.
 */
public class AuxData {
    /**
     * The text formats a tree is read from and written to.
     */
    public enum Type { YAML }

    private final Map<String, Object> root;

    public AuxData() {
        this(new LinkedHashMap<>());
    }

    private AuxData(Map<String, Object> root) {
        this.root = root;
    }

    /**
     * @param text YAML document; empty text gives an empty tree
     */
    @SuppressWarnings("unchecked")
    public static AuxData fromYaml(String text) {
        Object loaded = new Yaml().load(text);
        return loaded instanceof Map<?, ?> map ? new AuxData((Map<String, Object>) map) : new AuxData();
    }

    /**
     * @return the value under the dotted key, null when absent
     */
    public @Nullable Object get(String dottedKey) {
        Object node = root;
        for (String part : dottedKey.split("\\.")) {
            if (!(node instanceof Map<?, ?> map)) return null;
            node = map.get(part);
        }
        return node;
    }

    /**
     * Sets the value under the dotted key, creating the maps on the way.
     */
    @SuppressWarnings("unchecked")
    public void set(String dottedKey, Object value) {
        String[] parts = dottedKey.split("\\.");
        Map<String, Object> node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = node.get(parts[i]);
            if (!(child instanceof Map<?, ?>)) {
                child = new LinkedHashMap<String, Object>();
                node.put(parts[i], child);
            }
            node = (Map<String, Object>) child;
        }
        node.put(parts[parts.length - 1], value);
    }

    /**
     * @return the tree as block-style YAML
     */
    @Override
    public String toString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(root);
    }
}
