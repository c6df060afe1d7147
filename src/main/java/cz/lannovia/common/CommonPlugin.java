package cz.lannovia.common;

import cz.lannovia.common.abstraction.ACommonMechanic;
import cz.lannovia.common.abstraction.ACommonService;
import cz.lannovia.common.controller.ComponentController;
import cz.lannovia.common.storagelib.AuxStorage;
import cz.lannovia.common.storagelib.store.AStore;

import java.io.InputStream;
import java.util.Optional;

import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A plug-in as the common library sees it: logger, storage, resources and its components.
 */
public interface CommonPlugin {
    Logger getPluginLogger();

    AuxStorage getStorage();

    Optional<AStore> getConfiguration();

    /**
     * @param path resource path inside the plug-in jar, e.g. {@code /resources/messages.yml}
     */
    @Nullable InputStream getResourceAsStream(@NotNull String path);

    ComponentController<ACommonService<?>> getServicesController();

    ComponentController<ACommonMechanic<?>> getMechanicsController();
}
