package cz.lannovia.common.storagelib;

import cz.lannovia.common.CommonPlugin;
import cz.lannovia.common.storagelib.store.AStore;
import cz.lannovia.common.storagelib.store.YamlStore;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the stores (files) under a plug-in's data folder.
 */
public class AuxStorage {
    private final CommonPlugin plugin;
    private final File folder;

    public AuxStorage(@NotNull CommonPlugin plugin, @NotNull File folder) {
        this.plugin = plugin;
        this.folder = folder;
    }

    /**
     * @param resourceFolder jar folder holding the default, e.g. {@code resources}
     * @param path           file path under the data folder, e.g. {@code shulkerboxes/default_shulkerbox.yml}
     * @param hasDefault     copy {@code /<resourceFolder>/<file name>} from the jar when the file is missing
     * @return a store for {@code <data folder>/<path>}; call {@link AStore#prepare()} to load it
     */
    public AStore provideYaml(String resourceFolder, String path, boolean hasDefault) {
        File file = new File(folder, path);
        return new YamlStore(plugin, file, "/" + resourceFolder + "/" + file.getName(), hasDefault);
    }
}
