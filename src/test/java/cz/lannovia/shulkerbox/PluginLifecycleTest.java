/*
 * Checks the plugin's lifecycle. Enabling writes config.yml, messages.yml and the default box
 * file. Disabling and reloading close open boxes and save their contents into the item, and
 * reloading also rereads messages, settings and boxes. Commands run from the console, through the
 * server's command map and under the eplugins prefix.
 */
package cz.lannovia.shulkerbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.junit.jupiter.api.Test;

class PluginLifecycleTest extends StandInTest {

    @Test
    void enablingWritesTheDataFilesAndDisablingSavesOpenBoxes() throws IOException {
        assertTrue(Files.readString(dataFile("config.yml").toPath()).contains("\ncooldown: 500\n"));
        assertTrue(Files.readString(dataFile("messages.yml").toPath()).contains("\ninvalid-command: "));
        assertTrue(Files.readString(dataFile("shulkerboxes/default_shulkerbox.yml").toPath()).contains("\ndisplay-name: "));
        // Opens the held box and moves the five diamonds from hotbar slot 1, view slot 55, into
        // box slot 0, leaving the box open.
        run("join Steve", "give Steve SHULKER_BOX", "give Steve DIAMOND 5", "Steve rightclick", "Steve click 55 left", "Steve click 0 left");
        Player steve = player("Steve");
        server.stop();
        // With no lines, run() just collects what the stop printed.
        assertTrue(run().contains("[Steve closes] Shulker Box"));
        // Reads the contents back from the item's block state, which proves that the save reached
        // the item.
        ShulkerBox box = (ShulkerBox) ((BlockStateMeta) steve.getInventory().getItem(0).getItemMeta()).getBlockState();
        assertEquals(Material.DIAMOND, box.getInventory().getItem(0).getType());
    }

    @Test
    void reloadReadsMessagesSettingsAndBoxesAgainAndClosesOpenBoxes() throws IOException {
        run("join Steve", "give Steve SHULKER_BOX", "give Steve DIAMOND 5", "Steve rightclick", "Steve click 55 left", "Steve click 0 left");
        Path config = dataFile("config.yml").toPath();
        Path messages = dataFile("messages.yml").toPath();
        // Raises the cooldown from 500 to 3000, so the reopen right after the reload is refused
        // with 3 seconds.
        Files.writeString(config, Files.readString(config).replace("\ncooldown: 500", "\ncooldown: 3000"));
        Files.writeString(messages, Files.readString(messages).replace("Invalid command! Try /esb help", "Nope"));
        Files.writeString(dataFile("shulkerboxes/big_box.yml").toPath(), "display-name: \"&aBig Box\"\n");
        String out = run("esb reload", "esb", "esb list", "Steve inv", "Steve rightclick");
        assertTrue(out.startsWith("[console] [ShulkerBox] Plugin is reloading...\n"));
        // The elapsed time varies, so only the digits are matched.
        assertTrue(out.matches("(?s).*\\[console] \\[ShulkerBox] Plugin reloaded in \\d+ ms!\n.*"));
        assertTrue(out.contains("[console] [ShulkerBox] Nope\n"));
        assertTrue(out.contains("Custom Shulker Boxes: ") && out.contains("big_box"));
        // The reload closes the open box, and the dump under the crafting view shows the diamonds
        // saved in hotbar slot 0.
        assertTrue(out.contains("[Steve closes] Shulker Box") && out.contains("32: SHULKER_BOX x1 [0: DIAMOND x5] (slot 0, held)"));
        assertTrue(out.contains("[Steve] [ShulkerBox] You have to wait 3 seconds before you can do that again!"));
    }

    @Test
    void consoleCommandsAndTheCommandMapRunTheCommands() {
        run("join Alex");
        assertTrue(run("esb give Alex default_shulkerbox").contains("[console] [ShulkerBox] Shulker box default_shulkerbox given!"));
        // dispatchCommand returns true for each command, including the reload that the plugin
        // refuses to Alex.
        assertTrue(server.dispatchCommand(server.getConsoleSender(), "shulkerbox list"));
        assertTrue(server.dispatchCommand(player("Alex"), "eshulkerbox version"));
        assertTrue(server.dispatchCommand(player("Alex"), "esb reload"));
        String out = run();
        assertTrue(out.contains("[console] [ShulkerBox]  Custom Shulker Boxes: default_shulkerbox"));
        assertTrue(out.contains("[Alex] eShulkerBox version 1.0.0 by Sample Works"));
        assertTrue(out.contains("[Alex] You don't have permission to do that!"));
    }

    @Test
    void theCommandsRegisteredUnderThePrefixEpluginsRunToo() {
        run("join Steve op");
        // Both the console and a player can use the namespaced forms.
        String out = run("eplugins:esb list", "Steve /eplugins:shulkerbox version");
        assertTrue(out.contains("[console] [ShulkerBox]  Custom Shulker Boxes: default_shulkerbox"));
        assertTrue(out.contains("[Steve] eShulkerBox version 1.0.0 by Sample Works"));
    }
}
