/*
 * Checks that a custom box opened on the Folia path both opens and runs its console action.
 * Reflection flips the private static IS_FOLIA flag of NMSUtil and the cached INSTANCE of
 * FoliaProvider during the test.
 */
package cz.lannovia.core.provider;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import cz.lannovia.core.provider.folia.FoliaProvider;
import cz.lannovia.core.provider.nms.NMSUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FoliaPathTest {

    @Test
    void onFoliaTheBoxOpensAndConsoleActionsRunThroughTheRegionSchedulers(@TempDir Path dir) throws Exception {
        // Both fields are private statics, so their old values are saved here and put back in the
        // finally block for later tests in the same JVM.
        Field folia = NMSUtil.class.getDeclaredField("IS_FOLIA");
        Field instance = FoliaProvider.class.getDeclaredField("INSTANCE");
        folia.setAccessible(true);
        instance.setAccessible(true);
        Object wasFolia = folia.get(null);
        Object wasInstance = instance.get(null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StandInServer server = new StandInServer(dir.toFile(), new PrintStream(out, true, UTF_8));
        try {
            server.loadPlugin();
            // With the flag cleared, the assertion confirms that loading and giving the box run on
            // the non-Folia path.
            folia.set(null, null);
            assertFalse(NMSUtil.isFolia());
            Files.writeString(dir.resolve("plugins/eShulkerBox/shulkerboxes/act.yml"), "display-name: Act\nactions:\n  open: ['[CONSOLE] esb list']\n");
            server.line("esb reload");
            server.line("join Steve op");
            server.line("esb give Steve act");
            // Switch to Folia only now and clear the cached provider, so no provider made before
            // the switch serves the click; out is reset so only the click's output is checked.
            folia.set(null, true);
            instance.set(null, null);
            out.reset();
            server.line("Steve click 32 right");
            // Gives the scheduled console action time to run before the output is read.
            server.line("wait 2");
            String said = out.toString(UTF_8);
            assertTrue(said.contains("[Steve opens] Act (SHULKER_BOX 27)\n[console] [ShulkerBox]  Custom Shulker Boxes: "), said);
        } finally {
            server.stop();
            folia.set(null, wasFolia);
            instance.set(null, wasInstance);
        }
    }
}
