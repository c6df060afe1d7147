/*
 * Tests text formatting, number and small-caps helpers, item building and item serialization, and
 * the ConfigUtil readers, each against a fresh server with the plug-in loaded and player Steve
 * joined.
 */
package cz.lannovia.core.provider;

import static org.junit.jupiter.api.Assertions.*;

import cz.lannovia.core.provider.builders.ItemBuilder;
import cz.lannovia.core.provider.util.ConfigUtil;
import cz.lannovia.core.provider.util.ItemUtil;
import cz.lannovia.core.provider.util.text.TextUtil;
import cz.lannovia.core.services.ServersidePlugin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.ShulkerBox;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextAndItemTest {
    /**
     * Turns components back into legacy text with & codes and &#rrggbb hex, so component output
     * can be compared as plain strings.
     */
    private static final LegacyComponentSerializer HEX = LegacyComponentSerializer.builder().character('&').hexColors().build();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;
    private ServersidePlugin plugin;

    /**
     * Each test gets its own temp folder and server; stop in AfterEach shuts it down.
     */
    @BeforeEach
    void start(@TempDir Path dir) {
        server = new StandInServer(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        plugin = (ServersidePlugin) server.loadPlugin();
        server.line("join Steve");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void codesHexNamedColoursBoldAndGradients() {
        // getFormattedText turns & codes into § codes, while componentText reads <#hex>, named and
        // <BOLD> tags.
        assertEquals("§aGreen §lbold", TextUtil.getFormattedText("&aGreen &lbold"));
        assertEquals("&#123456Hex", HEX.serialize(TextUtil.componentText("<#123456>Hex")));
        assertEquals("&cred &lbold&c x", HEX.serialize(TextUtil.componentText("<red>red <BOLD>bold</BOLD> x")));
        // A four-letter gradient from ff0000 to 0000ff steps each channel by 0x55: ff0000, aa0055,
        // 5500aa, 0000ff; &r ends the colouring after the closing tag.
        assertEquals("&#ff0000a&#aa0055b&#5500aac&#0000ffd&r after",
                HEX.serialize(TextUtil.componentText("<GRADIENT:ff0000:0000ff>abcd</GRADIENT> after")));
        // Two letters get just the end colours, and the nested bold repeats &l after each colour
        // code.
        assertEquals("&#ff0000&la&#0000ff&lb&rc", HEX.serialize(TextUtil.componentText("<GRADIENT:ff0000:0000ff><BOLD>ab</BOLD></GRADIENT>c")));
        // Angle brackets that form no known tag pass through unchanged.
        assertEquals("a < b > c <unknown>", TextUtil.getFormattedText("a < b > c <unknown>"));
    }

    @Test
    void playerAndCustomPlaceholdersReachThePlayer() throws Exception {
        // %prefix% and both player placeholders are filled in for the given player.
        assertEquals("§8[§6ShulkerBox§8] §7Hi Steve Steve",
                TextUtil.getFormattedText(Bukkit.getPlayerExact("Steve"), "%prefix%Hi %player% %player_name%"));
        TextUtil.sendFormattedText(Bukkit.getPlayerExact("Steve"), "&cHello <#00ff00>%player%");
        // The output shows the message with its colour and hex codes gone.
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[Steve] Hello Steve\n"));
        // renderAsTextComponent returns a future; get waits at most five seconds for it.
        assertEquals("[ShulkerBox] Hi Steve!", TextUtil.componentToString(
                TextUtil.renderAsTextComponent(Bukkit.getPlayerExact("Steve"), "%prefix%Hi %player%!").get(5, TimeUnit.SECONDS)));
    }

    @Test
    void numbersSmallCapsAndSimilarity() {
        // Digits are grouped in threes with the given separator; 999 gets none and the minus sign
        // stays in front.
        assertEquals("1 234 567", TextUtil.getFormattedNumber(1234567, ' '));
        assertEquals("-1.234", TextUtil.getFormattedNumber(-1234, '.'));
        assertEquals("999", TextUtil.getFormattedNumber(999, ' '));
        // Letters become small capitals (s stays s), ě loses its accent and digits become
        // subscripts.
        assertEquals("ᴀʜᴏᴊ sᴠᴇᴛᴇ ₄₂", TextUtil.convertToMinicapsFont("Ahoj Světe 42"));
        // Each pair is judged against the given threshold: shulker within shulkerbox passes at 0.7
        // but box does not, case is ignored for esb and ESB, and es fails even at 0.1.
        assertTrue(TextUtil.isStringSimilar("shulkerbox", "shulker", 0.7f));
        assertTrue(TextUtil.isStringSimilar("xshulker", "shulker", 0.8f));
        assertFalse(TextUtil.isStringSimilar("shulkerbox", "box", 0.7f));
        assertTrue(TextUtil.isStringSimilar("esb", "ESB", 0.9f));
        assertFalse(TextUtil.isStringSimilar("esb", "es", 0.1f));
    }

    @Test
    void smallCapsTurnBackIntoLetters() {
        // The way back yields capitals, so quiz rig returns as QUIZ RIG, and subscripts return as
        // digits.
        assertEquals("QUIZ RIG 42", TextUtil.convertFromMinicapsFont(TextUtil.convertToMinicapsFont("quiz rig 42")));
    }

    @Test
    void itemBuilderAndBlobRoundTrip() {
        // Builds a shulker box with name, lore, colour, model data, unbreakable flag and an
        // enchant, then puts two diamonds in slot 3 through the meta callback.
        ItemBuilder builder = new ItemBuilder(Material.SHULKER_BOX).setDisplayName("&6Box").setStringLore(List.of("&7one", "<red>two"));
        builder.setShulkerBoxColor(DyeColor.LIME);
        builder.setCustomModelData(5);
        builder.setUnbreakable(true).addEnchant(Enchantment.LURE, 2, true).applyMetaDataChanges(meta -> {
            ShulkerBox box = (ShulkerBox) ((BlockStateMeta) meta).getBlockState();
            box.getInventory().setItem(3, new ItemStack(Material.DIAMOND, 2));
            ((BlockStateMeta) meta).setBlockState(box);
        });
        ItemStack item = builder.toItemStack();
        ItemMeta meta = item.getItemMeta();
        // Setting the colour changes the material, name and lore gain a §r in front, and the hide
        // flags are set as well.
        assertEquals(Material.LIME_SHULKER_BOX, item.getType());
        assertEquals("§r§6Box", meta.getDisplayName());
        assertEquals(List.of("§r§7one", "§r§ctwo"), meta.getLore());
        assertTrue(meta.isUnbreakable());
        assertTrue(meta.getItemFlags().containsAll(List.of(ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ATTRIBUTES)));
        // The blob must contain the model data and parse back to an equal item, box contents
        // included; malformed YAML gives null.
        String blob = ItemUtil.itemToStringBlob(item);
        assertTrue(blob.contains("custom-model-data: 5"), blob);
        ItemStack back = ItemUtil.getItem(blob);
        assertEquals(item, back);
        assertEquals(new ItemStack(Material.DIAMOND, 2), ((ShulkerBox) ((BlockStateMeta) back.getItemMeta()).getBlockState()).getInventory().getItem(3));
        assertNull(ItemUtil.getItem("item: ["));
    }

    @Test
    void smartItemsAndConfigReaders() {
        // A single plain item becomes just its material name, an amount of 2 still round-trips,
        // spaced names match materials, and unparsable text gives AIR, not null.
        assertEquals("STONE", ItemUtil.itemToStringSmartBlob(new ItemStack(Material.STONE)));
        ItemStack two = new ItemStack(Material.STONE, 2);
        assertEquals(two, ItemUtil.getSmartItem(ItemUtil.itemToStringSmartBlob(two)));
        assertEquals(new ItemStack(Material.SHULKER_SHELL), ItemUtil.getSmartItem("shulker shell"));
        assertEquals(Material.AIR, ItemUtil.getSmartItem("no such: [").getType());
        ItemStack air = new ItemStack(Material.AIR);
        // The readers parse the given value and fall back to the very default instance when it is
        // null or unparsable; a near miss such as dirtt is not matched.
        assertEquals(new ItemStack(Material.CHEST), ConfigUtil.getItemStack(plugin, "box", "recipe.slots.E", "chest", air));
        assertSame(air, ConfigUtil.getItemStack(plugin, "box", "recipe.slots.E", null, air));
        assertSame(two, ConfigUtil.getItemStack(plugin, "box", "recipe.slots.E", "no such", two));
        assertEquals(Material.DIRT, ConfigUtil.getMaterial(plugin, "c", "k", "dirt", Material.STONE));
        assertEquals(Material.STONE, ConfigUtil.getMaterial(plugin, "c", "k", "dirtt", Material.STONE));
        assertEquals(Sound.UI_BUTTON_CLICK, ConfigUtil.getSound(plugin, "c", "k", "ui button click", null));
        assertNull(ConfigUtil.getSound(plugin, "c", "k", "boom", null));
        assertEquals("d", ConfigUtil.getString(plugin, "c", "k", null, "d"));
        ArrayList<String> list = new ArrayList<>(List.of("a"));
        // The returned list is equal to the input but a separate object.
        ArrayList<String> copy = ConfigUtil.getStringList(plugin, "c", "k", list, null);
        assertEquals(list, copy);
        assertNotSame(list, copy);
    }
}
