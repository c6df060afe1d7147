/*
 * A file-backed store whose prepare creates parent folders, copies the jar default when the file
 * is missing and a default is wanted, then parses the file into an AuxData tree.
 */
package cz.lannovia.common.storagelib.store;

import cz.lannovia.common.CommonPlugin;
import cz.lannovia.common.auxdatalib.AuxData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * A YAML file, optionally created from a default in the plug-in jar.
 */
public class YamlStore extends AStore {
    private final CommonPlugin plugin;
    private final String resourcePath;
    private final boolean hasDefault;

    /**
     * @param resourcePath the default's path in the jar, e.g. {@code /resources/config.yml}
     */
    public YamlStore(@NotNull CommonPlugin plugin, @NotNull File file, @NotNull String resourcePath, boolean hasDefault) {
        super(file);
        this.plugin = plugin;
        this.resourcePath = resourcePath;
        this.hasDefault = hasDefault;
    }

    @Override
    public YamlStore prepare() throws Exception {
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        // An existing file is never overwritten. Files.copy would throw if the target existed.
        if (!file.exists() && hasDefault) {
            try (InputStream in = plugin.getResourceAsStream(resourcePath)) {
                // Asking for a default that the jar lacks fails prepare instead of silently giving
                // an empty tree.
                if (in == null) throw new FileNotFoundException("No resource " + resourcePath + " in the plug-in");
                Files.copy(in, file.toPath());
            }
            plugin.getPluginLogger().info("Created {} from its default", file.getPath());
        }
        // With no file and no default, the data is an empty tree and nothing is written to disk.
        data = file.exists() ? AuxData.fromYaml(Files.readString(file.toPath(), StandardCharsets.UTF_8)) : new AuxData();
        return this;
    }
}
