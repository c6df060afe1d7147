/*
 * Checks the guards around an open shulker box. The box item cannot be moved, swapped, dropped or
 * placed while open. Teleport, death, entity or container clicks and quitting close the box and
 * save it. Chat and commands are blocked unless that option is off, and aggressive update writes
 * each click into the item at once.
 */
package cz.lannovia.shulkerbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.junit.jupiter.api.Test;

class ShulkerBoxGuardTest extends StandInTest {

    @Test
    void theOpenBoxCantBeMovedSwappedDroppedOrPlaced() {
        // View slot 54 is the open box in hotbar slot 0. The swap, drop and place all fail, so the
        // final dump still shows both items where they started.
        String out = run("join Steve", "esb give Steve default_shulkerbox", "give Steve DIAMOND 5", "Steve rightclick", "Steve click 54 left",
                "Steve click 0 hotbar 1", "Steve drop", "Steve place 1 64 1", "Steve inv");
        assertTrue(out.endsWith("[Steve inv] Default Shulker Box (SHULKER_BOX 27)\n"
                + "[Steve inv] 54: PURPLE_SHULKER_BOX x1 \"Default Shulker Box\" (slot 0, held)\n[Steve inv] 55: DIAMOND x5 (slot 1)\n"));
    }

    @Test
    void teleportDeathAndClickingAnEntityOrAContainerCloseTheBoxSavingIt() {
        // Finds Alex's entity id so Steve can interact with him.
        Matcher alex = Pattern.compile("#(\\d+) PLAYER Alex").matcher(run("join Steve", "join Alex", "entities"));
        assertTrue(alex.find());
        run("give Steve SHULKER_BOX", "give Steve DIAMOND 4", "block 2 64 2 chest");
        // Each round right-clicks one diamond from hotbar slot 1 into box slot 0 and puts the rest
        // back, and the sleep outlasts the 500 cooldown. Four diamonds at the end prove that every
        // closer saved the box.
        for (String closer : List.of("Steve tp 5 64 5", "Steve die", "Steve interact " + alex.group(1), "Steve rightclick-block 2 64 2")) {
            String out = run("sleep 600", "Steve rightclick", "Steve click 55 left", "Steve click 0 right", "Steve click 55 left", closer);
            assertTrue(out.contains("[Steve closes] Shulker Box"), closer);
        }
        String out = run("Steve inv");
        // The player is back in the plain crafting view, so hotbar slot 0 is view slot 32.
        assertTrue(out.contains("[Steve inv] Crafting (CRAFTING 5)\n"));
        assertTrue(out.contains("32: SHULKER_BOX x1 [0: DIAMOND x4] (slot 0, held)"));
    }

    @Test
    void quittingClosesTheBoxSavingIt() {
        run("join Steve", "give Steve SHULKER_BOX", "give Steve DIAMOND 5", "Steve rightclick", "Steve click 55 left", "Steve click 3 left");
        // Keeps the Player object, so the saved item can be read after the quit.
        Player steve = player("Steve");
        assertTrue(run("quit Steve").contains("[Steve closes] Shulker Box"));
        ShulkerBox box = (ShulkerBox) ((BlockStateMeta) steve.getInventory().getItem(0).getItemMeta()).getBlockState();
        assertEquals(Material.DIAMOND, box.getInventory().getItem(3).getType());
    }

    @Test
    void chatAndCommandsAreBlockedWhileABoxIsOpenUnlessAllowed() throws IOException {
        String out = run("join Steve op", "join Alex", "give Steve SHULKER_BOX", "Steve rightclick", "Steve chat hi", "Steve /esb list");
        assertFalse(out.contains("<Steve> hi") || out.contains("Custom Shulker Boxes"));
        // setOption reloads, which closes the open box, and the sleep then waits out the cooldown
        // before reopening.
        setOption("config.yml", "disable-chat-and-commands-in-shulkerbox", "false");
        out = run("sleep 600", "Steve rightclick", "Steve chat hi", "Steve /esb list");
        assertTrue(out.contains("[Alex] <Steve> hi") && out.contains("[Steve] [ShulkerBox]  Custom Shulker Boxes"));
    }

    @Test
    void withAggressiveUpdateEachClickWritesTheBoxIntoTheItem() throws IOException {
        setOption("config.yml", "aggressive-inventory-update", "true");
        // The box is still open when dumped, so slot 54 already holds the diamonds without any
        // close.
        String out = run("join Steve", "give Steve SHULKER_BOX", "give Steve DIAMOND 5", "Steve rightclick", "Steve click 55 left",
                "Steve click 0 left", "Steve click 1 left", "Steve inv");
        assertTrue(out.contains("[Steve inv] 54: SHULKER_BOX x1 [0: DIAMOND x5] (slot 0, held)"));
    }
}
