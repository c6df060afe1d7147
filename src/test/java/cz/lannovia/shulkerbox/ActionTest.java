/*
 * Each test writes a box file with open and close action lists, gives the box to an op player and
 * reads the server output to check action order, tag parsing and placeholders.
 */
package cz.lannovia.shulkerbox;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ActionTest extends StandInTest {

    /**
     * The reload reads the newly written file before the box is given.
     */
    private void box(String open, String close) throws IOException {
        Files.writeString(dataFile("shulkerboxes/act.yml").toPath(),
                "display-name: Act\ncooldown: 0\nactions:\n  open: [" + open + "]\n  close: [" + close + "]\n");
        run("esb reload", "join Steve op", "esb give Steve act");
    }

    @Test
    void actionsRunWhenTheBoxOpensAndCloses() throws IOException {
        box("'[GUI] close', '[MESSAGE] &aHi %player%', '[TITLE] Top', '[SUBTITLE] <red>Sub', '[SOUND] ui button click', '[CONSOLE] esb list',"
                + " '[CHAT] hello', '[ACTIONBAR] &6bar %player_name%', '[MONEY] 5.5', 'plain %player%'", "'[MESSAGE] bye'");
        // The chest is opened first, so the output shows [GUI] close shutting it before the box
        // opens.
        String out = run("block 1 64 1 chest", "Steve rightclick-block 1 64 1", "Steve rightclick", "Steve close");
        assertTrue(out.contains("[Steve closes] Chest\n[Steve] Hi Steve\n[Steve sound] UI_BUTTON_CLICK 1.0 1.0\n"
                + "[console] [ShulkerBox]  Custom Shulker Boxes:"), out);
        // The output order puts the title and subtitle after the other open actions, followed by
        // the open sound and then the box itself.
        assertTrue(out.contains("[Steve] <Steve> hello\n[Steve actionbar] bar Steve\n[Steve eco] +5.5 (balance 5.5)\n[Steve] plain Steve\n"
                + "[Steve title] Top | Sub\n[Steve sound] BLOCK_SHULKER_BOX_OPEN 1.0 1.0\n[Steve opens] Act"), out);
        assertTrue(out.contains("[Steve closes] Act\n[Steve] bye\n"), out);
    }

    @Test
    void actionLinesAreReadByTheirTag() throws IOException {
        // Tags ignore case and need no space; an unknown tag is sent as plain text, a bad amount
        // or sound gives no output, none prints nothing, and a lone title leaves the subtitle part
        // empty.
        box("'[message]tight', 'none', '[FOO] bar', '[MONEY] lots', '[SOUND] boom', '[title] T'", "");
        String out = run("Steve rightclick");
        assertTrue(out.contains("[Steve] tight\n[Steve] [FOO] bar\n[Steve title] T |\n[Steve sound] BLOCK_SHULKER_BOX_OPEN"), out);
        assertFalse(out.contains("eco") || out.contains("none"), out);
    }

    @Test
    void textHoldingABracketIsSentWhole() throws IOException {
        box("'[MESSAGE] see [1] here'", "");
        assertTrue(run("Steve rightclick").contains("[Steve] see [1] here\n"));
    }

    @Test
    void anActionWithoutTextLeavesNoBoxOpen() throws IOException {
        // After an empty open list and a subtitle with no text, the player's chat still shows up
        // in the output.
        box("", "'[SUBTITLE]'");
        run("Steve rightclick", "Steve close");
        assertTrue(run("Steve chat hi").contains("[Steve] <Steve> hi"));
    }
}
