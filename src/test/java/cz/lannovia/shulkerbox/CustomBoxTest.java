/*
 * Writes box definitions into the shulkerboxes data folder, reloads, and checks what each key
 * turns into. It covers item name, lore, colour, model data, preset contents, recipe, open sound,
 * open permission and cooldown. It also covers disabled boxes, bad values, and config.yml defaults
 * for sound and cooldown on a plain box.
 */
package cz.lannovia.shulkerbox;

import static org.junit.jupiter.api.Assertions.*;

import cz.lannovia.core.provider.util.ItemUtil;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CustomBoxTest extends StandInTest {

    /**
     * The file name without .yml is the identifier used by /esb give and in the recipe key.
     */
    private void box(String name, String yml) throws IOException {
        Files.writeString(dataFile("shulkerboxes/" + name + ".yml").toPath(), yml);
    }

    @Test
    void boxFromItsFileWithContentSoundsAndRecipe() throws IOException {
        box("gem", """
                display-name: "&bGem Box"
                lore: ["&7Shiny", "second"]
                color: LIME
                custom-model-data: 3
                open-sound: UI_BUTTON_CLICK
                open-volume: 0.5
                open-pitch: 2
                default-content:
                  4: "item:\\n  ==: org.bukkit.inventory.ItemStack\\n  type: DIAMOND\\n  amount: 2\\n"
                  30: "item:\\n  ==: org.bukkit.inventory.ItemStack\\n  type: STONE\\n"
                recipe:
                  enabled: true
                  slots: {A: DIAMOND, E: shulker shell}
                """);
        // The reload is needed because the files are written after the plugin has already loaded
        // its boxes.
        run("esb reload", "join Steve op");
        assertTrue(run("recipes").contains("[recipes] eshulkerbox:eshulkerbox-gem -> LIME_SHULKER_BOX x1 \"Gem Box\" [4: DIAMOND x2]"));
        String given = run("esb give Steve gem", "Steve inv");
        assertTrue(given.contains("32: LIME_SHULKER_BOX x1 \"Gem Box\" [4: DIAMOND x2] (slot 0, held)"), given);
        String blob = ItemUtil.itemToStringBlob(player("Steve").getInventory().getItem(0));
        // Each lore line gets a reset prefix, and the item also comes out unbreakable, a key the
        // file never sets.
        assertTrue(blob.contains("- §r§7Shiny\n    - §rsecond\n") && blob.contains("custom-model-data: 3") && blob.contains("unbreakable: true"), blob);
        String opened = run("Steve rightclick");
        // The pitch of 2 from the file is reported as 2.0, and the custom sound plays before the
        // view opens under the box's display name.
        assertTrue(opened.contains("[Steve sound] UI_BUTTON_CLICK 0.5 2.0\n[Steve opens] Gem Box (SHULKER_BOX 27)"), opened);
        assertTrue(run("Steve close").contains("[Steve sound] BLOCK_SHULKER_BOX_CLOSE 1.0 1.0"));
    }

    @Test
    void permissionFlagsDisabledBoxesAndBadValues() throws IOException {
        // lore is given as a plain string here, and it still becomes a single lore line.
        box("locked", "display-name: Locked\nlore: one line\nrequire-permission-to-open: true\ncooldown: 5000\n");
        box("off", "enabled: false\ndisplay-name: Off\n");
        // An unknown colour still yields a plain SHULKER_BOX. Interact opening off blocks
        // right-click, and a recipe with an unknown material registers no recipe at all.
        box("flat", "display-name: Flat\ncolor: NOPE\nopenable-by-interact: false\nrecipe:\n  enabled: true\n  slots: {A: 'no such'}\n");
        run("esb reload", "join Alex", "esb give Alex locked", "Alex slot 0");
        assertEquals(java.util.List.of("§rone line"), player("Alex").getInventory().getItem(0).getItemMeta().getLore());
        assertFalse(run("Alex rightclick").contains("opens"));
        assertTrue(run("perm Alex eshulkerbox.open.locked", "Alex rightclick").contains("[Alex opens] Locked"));
        // Reopening right after closing hits the 5000 cooldown, which is reported as 5 seconds.
        assertTrue(run("Alex close", "Alex rightclick").contains("You have to wait 5 seconds"));
        assertTrue(run("esb give Alex off").contains("Shulker box off not found!"));
        assertTrue(run("esb give Alex flat", "Alex slot 1", "Alex inv").contains("SHULKER_BOX x1 \"Flat\" (slot 1, held)"));
        assertFalse(run("Alex rightclick").contains("opens"));
        assertEquals("[recipes] none\n", run("recipes"));
    }

    @Test
    void settingsAreDecodedFromConfigYml() throws IOException {
        // The lower-case sound name is accepted, and the volume keeps its 1.0 default.
        setOption("config.yml", "default-open-sound", "ui_button_click");
        setOption("config.yml", "default-open-pitch", "2");
        setOption("config.yml", "cooldown", "3000");
        run("join Steve op", "give Steve SHULKER_BOX");
        assertTrue(run("Steve rightclick").contains("[Steve sound] UI_BUTTON_CLICK 1.0 2.0"));
        assertTrue(run("Steve close", "Steve rightclick").contains("You have to wait 3 seconds"));
    }
}
