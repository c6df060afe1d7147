/*
 * Fills a shulker box with stone first and then diamond, and reopens it. ChestSort should order
 * the contents only when sorting is on for the player.
 */
package cz.lannovia.shulkerbox;

import static org.junit.jupiter.api.Assertions.*;

import de.jeff_media.chestsort.api.ChestSortAPI;

import org.junit.jupiter.api.Test;

class ChestSortTest extends StandInTest {

    private String fillAndReopen(boolean sorting) {
        run("join Steve op", "give Steve SHULKER_BOX", "give Steve STONE", "give Steve DIAMOND");
        ChestSortAPI.setSortingEnabled(player("Steve"), sorting);
        try {
            // Hotbar slots 1 and 2 are view slots 55 and 56 under the 27-slot box, and they are
            // moved into box slots 0 and 1. The sleep outlasts the 500 cooldown before the box is
            // reopened.
            run("Steve rightclick", "Steve click 55", "Steve click 0", "Steve click 56", "Steve click 1", "Steve close", "sleep 600");
            return run("Steve rightclick", "Steve inv");
        } finally {
            ChestSortAPI.setSortingEnabled(player("Steve"), true);
        }
    }

    @Test
    void openedBoxIsSortedWhenSortingIsOn() {
        String inv = fillAndReopen(true);
        assertTrue(inv.contains("[Steve inv] 0: DIAMOND x1\n[Steve inv] 1: STONE x1\n"), inv);
    }

    @Test
    void boxKeepsItsOrderWhenSortingIsOff() {
        String inv = fillAndReopen(false);
        assertTrue(inv.contains("[Steve inv] 0: STONE x1\n[Steve inv] 1: DIAMOND x1\n"), inv);
    }
}
