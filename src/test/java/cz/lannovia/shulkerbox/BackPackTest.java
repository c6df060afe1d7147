/*
 * Checks the armor stand that carries a player's shulker box as a backpack. The stand is found in
 * the entity dump, follows its owner as the owner moves and sneaks, and names its owner to another
 * player who interacts with it. It is removed on quit and when the server stops.
 */
package cz.lannovia.shulkerbox;

import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.ArmorStand;
import org.junit.jupiter.api.Test;

class BackPackTest extends StandInTest {
    /**
     * Matches the dump line of an invisible stand that wears a shulker box and is hidden from
     * Steve, and captures its entity id and its three coordinates.
     */
    private static final Pattern STEVES = Pattern.compile("#(\\d+) ARMOR_STAND world (\\S+ \\S+ \\S+) helmet SHULKER_BOX x1 invisible hidden from Steve\n");

    private Matcher stevesStand() {
        Matcher m = STEVES.matcher(run("entities"));
        assertTrue(m.find(), "no backpack of Steve");
        return m;
    }

    @Test
    void backpackFollowsItsOwnerSaysWhoseAndGoesOnQuit() {
        run("join Steve", "join Alex");
        String id = stevesStand().group(1);
        run("Steve move 10 64 10 0 0", "wait 22");
        // The owner faces yaw 0, so the stand sits 0.45 behind on z and 0.6 below on y; sneaking
        // lowers it by a further 0.26.
        assertEquals("10.00 63.40 9.55", stevesStand().group(2));
        run("Steve sneak", "wait 22");
        assertEquals("10.00 63.14 9.55", stevesStand().group(2));
        assertTrue(run("Alex interact " + id).contains("[Alex] Zde otevřeš inventář hráče Steve\n"));
        run("quit Steve");
        assertFalse(run("entities").contains("#" + id + " "));
    }

    @Test
    void playersOnlineWhenThePluginIsEnabledGetABackpackThatGoesWhenItIsDisabled() {
        restart("join Steve");
        run("Steve move 10 64 10 0 0", "wait 22");
        assertEquals("10.00 63.40 9.55", stevesStand().group(2));
        server.stop();
        assertTrue(server.getWorld("world").getEntities().stream().noneMatch(ArmorStand.class::isInstance));
    }
}
