/*
 * Checks opening an ender chest by right-clicking air while holding one. It covers the open and
 * close sounds, the player's own ender contents, the option and permission that gate opening, the
 * disabled worlds list, and silence when closing an ender chest opened another way.
 */
package cz.lannovia.shulkerbox;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class EnderChestTest extends StandInTest {

    @Test
    void rightClickAirWithEnderChestOpensItAndClosingPlaysItsSound() {
        run("join Steve op", "give Steve ENDER_CHEST");
        player("Steve").getEnderChest().setItem(4, new ItemStack(Material.DIAMOND, 3));
        String opened = run("Steve rightclick", "Steve inv");
        assertTrue(opened.contains("[Steve sound] BLOCK_ENDER_CHEST_OPEN 1.0 1.0\n[Steve opens] Ender Chest (ENDER_CHEST 27)"), opened);
        // The view shows the player's real ender chest, so the diamonds put in slot 4 beforehand
        // appear.
        assertTrue(opened.contains("[Steve inv] 4: DIAMOND x3"), opened);
        String closed = run("Steve close");
        assertTrue(closed.contains("[Steve sound] BLOCK_ENDER_CHEST_CLOSE 1.0 1.0"), closed);
    }

    @Test
    void settingOffNeedsEnderopenPermissionAndDisabledWorldsRefuse() throws Exception {
        setOption("config.yml", "openable-enderchest-by-interact", "false");
        run("join Alex", "give Alex ENDER_CHEST");
        assertFalse(run("Alex rightclick").contains("opens"));
        assertTrue(run("perm Alex eshulkerbox.enderopen", "Alex rightclick").contains("[Alex opens] Ender Chest"));
        run("Alex close");
        // Replaces the disabled_world entry with world_nether, then reloads and moves the player
        // into that world.
        Files.writeString(dataFile("config.yml").toPath(), Files.readString(dataFile("config.yml").toPath())
                .replace("  - disabled_world", "  - world_nether"));
        run("esb reload", "Alex tp 0 64 0 world_nether");
        assertFalse(run("Alex rightclick").contains("opens"));
    }

    @Test
    void closingAnotherEnderChestViewPlaysNoSound() {
        run("join Steve op");
        // The chest is opened directly rather than by right-click, so closing it must play no
        // sound.
        player("Steve").openInventory(player("Steve").getEnderChest());
        assertFalse(run("Steve close").contains("sound"));
    }
}
