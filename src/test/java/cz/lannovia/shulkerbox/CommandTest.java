/*
 * Drives /esb from the console and as players through unknown sub-commands, help, give, list,
 * version and about, tab completion, argument checks and permission gates. Each run returns only
 * what those lines printed. Counting matching lines therefore proves how many aliases or senders
 * got an answer.
 */
package cz.lannovia.shulkerbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class CommandTest extends StandInTest {

    /**
     * Counts the output lines that contain the text, so repeated answers to several commands can
     * be checked by number.
     */
    private static long count(String out, String part) {
        return out.lines().filter(line -> line.contains(part)).count();
    }

    @Test
    void esbAloneAnswersInvalidCommandUnderEachAlias() {
        // Three player aliases and one console call each answer once, and the [Alex] and [console]
        // prefixes split the count by sender.
        String out = run("join Alex", "Alex /esb", "Alex /eshulkerbox", "Alex /shulkerbox", "esb");
        assertEquals(3, count(out, "[Alex] [ShulkerBox] Invalid command! Try /esb help"));
        assertEquals(1, count(out, "[console] [ShulkerBox] Invalid command! Try /esb help"));
    }

    @Test
    void helpShowsEachSubCommandsUsageAndDescription() {
        List<String> out = run("join Steve op", "Steve /esb help").lines().toList();
        // The header is the second output line, and subList(2, 10) takes the eight usage lines
        // after it in their fixed order.
        assertTrue(out.get(1).contains("[ eShulkerBox(v1.0.0) ]"));
        assertEquals(List.of("[Steve] /esb help » Shows this help.", "[Steve] /esb reload » Reloads the plugin.",
                "[Steve] /esb give <player> <identifier> » Gives a shulker box to a player.",
                "[Steve] /esb list » Lists all available shulker boxes.", "[Steve] /esb version/about » Displays the plugin version.",
                "[Steve] /esb create » Opens the shulker box creation menu.", "[Steve] /esb edit » Opens the shulker box creation menu.",
                "[Steve] /esb menu/gui » Opens the shulker box menu."), out.subList(2, 10));
    }

    @Test
    void giveHandsTheBoxToThePlayerAndTellsBoth() {
        String out = run("join Steve op", "join Alex", "Steve /esb give Alex default_shulkerbox", "Alex inv");
        assertTrue(out.contains("[Steve] [ShulkerBox] Shulker box default_shulkerbox given!"));
        assertTrue(out.contains("[Alex] [ShulkerBox] You received the shulker box default_shulkerbox from Steve!"));
        // The dump numbers view slots, so with the 5-slot crafting view on top, hotbar slot 0 is
        // 32.
        assertTrue(out.contains("[Alex inv] 32: PURPLE_SHULKER_BOX x1 \"Default Shulker Box\" (slot 0, held)"));
    }

    @Test
    void listNamesTheCustomBoxes() {
        assertTrue(run("join Steve op", "Steve /esb list").contains("[Steve] [ShulkerBox]  Custom Shulker Boxes: default_shulkerbox"));
    }

    @Test
    void versionAndAboutShowTheVersionAndTheFreeNoticeToAnyone() {
        String out = run("join Alex", "Alex /esb version", "Alex /esb about");
        assertEquals(2, count(out, "[Alex] eShulkerBox version 1.0.0 by Sample Works"));
        assertEquals(2, count(out, "[Alex] You are using the FREE version, we recommend you purchase the PREMIUM version HERE."));
    }

    @Test
    void tabCompletesSubCommandsByPermissionThenPlayersThenBoxes() {
        // Completion filters by prefix, so "g" gives give and gui. A non-op is offered only
        // version and about. Then online players and then box identifiers are offered, and an
        // unmatched identifier prefix gives an empty list.
        List<String> out = run("join Steve op", "join Alex", "Steve tab /esb g", "Alex tab /esb ", "Steve tab /esb give ",
                "Steve tab /esb give A", "Steve tab /esb give Alex ", "Steve tab /esb give Alex x").lines().toList();
        assertEquals(List.of("[Steve tab] give, gui", "[Alex tab] version, about", "[Steve tab] Steve, Alex", "[Steve tab] Alex",
                "[Steve tab] default_shulkerbox", "[Steve tab]"), out);
    }

    @Test
    void giveArgumentsAreParsedOrAnsweredWithTheUsageOrNotFound() {
        // Missing arguments and an unknown player print the usage under the alias that was typed,
        // and an unknown id prints not found. The upper-case command, lower-case player and
        // upper-case id still succeed, and the reply echoes the id as typed.
        String out = run("join Alex", "esb give", "esb give Alex", "esb give Nobody default_shulkerbox", "shulkerbox give Alex",
                "esb give Alex nope", "ESB GIVE alex DEFAULT_SHULKERBOX", "Alex inv");
        assertEquals(3, count(out, "[console] [ShulkerBox]  Please use /esb give <player> <identifier>"));
        assertEquals(1, count(out, "[console] [ShulkerBox]  Please use /shulkerbox give <player> <identifier>"));
        assertTrue(out.contains("[console] [ShulkerBox] Shulker box nope not found!"));
        assertTrue(out.contains("[Alex] [ShulkerBox] You received the shulker box DEFAULT_SHULKERBOX from CONSOLE!"));
        // Only the one successful give puts a box in the inventory.
        assertEquals(1, count(out, "PURPLE_SHULKER_BOX x1"));
    }

    @Test
    void subCommandsWithAPermissionRefuseOthersUntilGranted() throws IOException {
        // A custom no-permission text shows that the refusals are read from messages.yml.
        setOption("messages.yml", "no-permission", "\"&cNo way\"");
        String out = run("join Alex", "Alex /esb help", "Alex /esb reload", "Alex /esb give Alex default_shulkerbox", "Alex /esb list",
                "Alex /esb menu", "Alex inv");
        // Help, reload, give, list and menu each refuse, and none of their output leaks.
        assertEquals(5, count(out, "[Alex] No way"));
        assertFalse(out.contains("reloading") || out.contains("Custom Shulker Boxes") || out.contains("SHULKER_BOX") || out.contains("opens"));
        // Granting only eshulkerbox.list and eshulkerbox.give unlocks exactly those two
        // sub-commands.
        out = run("perm Alex eshulkerbox.list", "perm Alex eshulkerbox.give", "Alex /esb list", "Alex /esb give Alex default_shulkerbox");
        assertTrue(out.contains("[Alex] [ShulkerBox]  Custom Shulker Boxes: default_shulkerbox"));
        assertTrue(out.contains("[Alex] [ShulkerBox] Shulker box default_shulkerbox given!"));
    }
}
