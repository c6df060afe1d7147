package cz.lannovia.common.storagelib.store;

import cz.lannovia.common.auxdatalib.AuxData;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * A file of a plug-in and its loaded data.
 */
public abstract class AStore {
    protected final File file;
    protected AuxData data;

    protected AStore(File file) {
        this.file = file;
    }

    /**
     * Creates the file if needed and loads it.
     *
     * @return this store
     */
    public abstract AStore prepare() throws Exception;

    /**
     * @return the loaded data, null before {@link #prepare()}
     */
    public @Nullable AuxData getData() {
        return data;
    }
}
