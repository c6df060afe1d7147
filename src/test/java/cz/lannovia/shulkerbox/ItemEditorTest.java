/*
 * Walks the in-game box editor. /esb create and /esb edit open chest menus whose slots start chat
 * prompts for name, lore, colour and model data. The save button writes or rewrites a YAML file in
 * the shulkerboxes folder. The tests also cover blocked menu clicks, premium-only buttons,
 * deletion, idle prompts timing out, and refused or cancelled answers.
 */
package cz.lannovia.shulkerbox;

import static org.junit.jupiter.api.Assertions.*;

import cz.lannovia.shulkerbox.mechanic.item.ItemEditor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ItemEditorTest extends StandInTest {

    @Test
    void createAsksInChatAndWritesANewYmlThatLoadsAgain() throws IOException {
        run("join Steve op", "Steve /esb create", "Steve click 9");
        // The first chat line after clicking slot 9 is captured as the name, and the next one is
        // ordinary chat again.
        assertTrue(run("Steve chat &bMy Box").contains("[Steve] Display name set to &bMy Box"));
        assertTrue(run("Steve chat hello").contains("[Steve] <Steve> hello"));
        // Slots 10 to 13 set lore (ended by chat "done"), colour, model data and the
        // open-permission flag, whose lore then shows a tick.
        run("Steve click 10", "Steve chat line one", "Steve chat done", "Steve click 11", "Steve chat red", "Steve click 12", "Steve chat 7", "Steve click 13");
        assertTrue(player("Steve").getOpenInventory().getTopInventory().getItem(13).getItemMeta().getLore().get(1).contains("✓"));
        assertTrue(run("Steve click 0").contains("[Steve] Item created!"));
        // The new file's name is generated, so it is found as the only file whose name does not
        // start with default.
        File[] files = dataFile("shulkerboxes").listFiles((d, n) -> !n.startsWith("default"));
        assertEquals(1, files.length);
        String yml = Files.readString(files[0].toPath());
        assertTrue(yml.contains("display-name: '&bMy Box'\nlore:\n- line one\ncolor: RED\ncustom-model-data: 7\nrequire-permission-to-open: true\n"), yml);
        String name = files[0].getName().replace(".yml", "");
        run("esb reload", "esb give Steve " + name);
        assertTrue(run("Steve inv").contains("RED_SHULKER_BOX x1 \"My Box\" (slot 0, held)"));
    }

    @Test
    void menuOpensAndItsClicksAreBlocked() {
        run("join Steve op", "give Steve DIAMOND");
        assertTrue(run("Steve /esb gui").contains("[Steve opens] Item Editor (CHEST 27)"));
        // Clicks on the menu pane and on the player's own diamond at 54 are both cancelled, so
        // neither item moves.
        String inv = run("Steve click 2", "Steve click 54", "Steve inv");
        assertTrue(inv.contains("[Steve inv] Item Editor (CHEST 27)\n") && inv.contains("2: GRAY_STAINED_GLASS_PANE x1"), inv);
        assertTrue(inv.contains("54: DIAMOND x1 (slot 0, held)"), inv);
        assertTrue(run("Steve click 0").contains("[Steve opens] Custom Shulker Box Creator (CHEST 27)"));
        // Slot 8 leads back from the creator to the menu and closes the menu itself.
        assertTrue(run("Steve click 8").contains("[Steve opens] Item Editor (CHEST 27)"));
        assertTrue(run("Steve click 8").contains("[Steve closes] Item Editor"));
    }

    @Test
    void editGivesDeletesAndRewritesTheBox() throws IOException {
        run("join Steve op", "Steve /esb edit");
        // In the edit list, a left click gives the box, a right click opens it in the editor, and
        // a middle click deletes its file.
        assertTrue(run("Steve click 9 left", "Steve inv").contains("54: PURPLE_SHULKER_BOX x1 \"Default Shulker Box\" (slot 0, held)"));
        run("Steve click 9 right", "Steve click 9", "Steve chat &aRenamed");
        assertTrue(run("Steve click 0").contains("[Steve] Item updated!"));
        String yml = Files.readString(dataFile("shulkerboxes/default_shulkerbox.yml").toPath());
        // Keys the editor doesn't show, such as cooldown and the close actions, survive the
        // rewrite.
        assertTrue(yml.contains("display-name: '&aRenamed'") && yml.contains("color: PURPLE") && yml.contains("cooldown: 1000")
                && yml.contains("  close:\n  - '[MESSAGE] &7Box closed.'"), yml);
        run("esb reload", "esb give Steve default_shulkerbox");
        // Hotbar slot 0 already holds the box given earlier, so the new box lands in hotbar slot
        // 1, which is view slot 55.
        assertTrue(run("Steve inv").contains("55: PURPLE_SHULKER_BOX x1 \"Renamed\" (slot 1)"));
        run("Steve /esb edit");
        assertTrue(run("Steve click 9 middle").contains("[Steve] Successfully deleted default_shulkerbox.yml"));
        assertFalse(dataFile("shulkerboxes/default_shulkerbox.yml").exists());
        // After the delete, slot 9 of the edit list is empty.
        assertFalse(run("Steve inv").contains(" 9: "));
    }

    @Test
    void recipeAndContentButtonsAnswerWithThePremiumNotice() {
        run("join Steve op", "Steve /esb create");
        String premium = "[Steve] This feature is only available in the premium version of eShulkerBox!\n";
        // Slots 14 and 15 print only the premium notice, one line each.
        assertEquals(premium + premium, run("Steve click 14", "Steve click 15"));
    }

    @Test
    void promptIsDroppedAfterSixtySecondsIdle() {
        run("join Steve op", "Steve /esb create", "Steve click 9");
        ItemEditor editor = plugin.getItemMechanic().getItemEditor();
        // Index 2 of the player's cache entry is a timestamp. Backdating it 58 s keeps the prompt
        // and 61 s drops it at the next check, so the limit lies between the two.
        editor.getCache().get(player("Steve")).set(2, System.currentTimeMillis() - 58_000);
        assertFalse(run("wait 22").contains("inactivity"));
        editor.getCache().get(player("Steve")).set(2, System.currentTimeMillis() - 61_000);
        assertTrue(run("wait 22").contains("[Steve] Cancelled item editor due to inactivity!"));
        assertTrue(run("Steve chat hello").contains("[Steve] <Steve> hello"));
    }

    @Test
    void promptAnswersThatAreRefusedOrCancelled() {
        run("join Steve op", "Steve /esb create");
        assertTrue(run("Steve click 0").contains("[Steve] You do not have the necessary things to create the item!"));
        // A bad number or colour prints an error. "cancel" returns to the creator, and chat goes
        // through normally afterwards.
        assertTrue(run("Steve click 12", "Steve chat seven").contains("[Steve] Invalid number!"));
        assertTrue(run("Steve click 11", "Steve chat purplish").contains("[Steve] Invalid color!"));
        String cancelled = run("Steve click 9", "Steve chat cancel");
        assertTrue(cancelled.contains("[Steve] Cancelled!\n[Steve opens] Custom Shulker Box Creator"), cancelled);
        assertTrue(run("Steve chat hi").contains("<Steve> hi"));
    }
}
