// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.tags.CustomItemTagContainer;

/** Equal by name, lore, flags, enchantments, unbreakable, model data, tags (and the special metas' values). */
public class ItemMeta {
    private String displayName;
    private List<String> lore;
    private final EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private boolean unbreakable;
    private Integer customModelData;
    private final Map<String, Object> tags = new TreeMap<>();
    /** The special metas' values (skull owner, book author and title, leather colour, potion effects) by YAML key. */
    final Map<String, Object> extra = new TreeMap<>();

    ItemMeta() {
    }

    /** The meta a stack of the type carries (a copy of from's values, when given); null for AIR. */
    public static ItemMeta of(Material type, ItemMeta from) {
        if (type == null || type == Material.AIR) return null;
        // Only shulker boxes, player heads, written books and tipped arrows get a special meta
        // here. Bukkit's item factory has further meta classes, such as LeatherArmorMeta for
        // leather armour and BookMeta also for writable books, so a plain ItemMeta here may be a
        // subclass there.
        ItemMeta meta = type.name().contains("SHULKER_BOX") ? new BlockStateMeta(type)
                : type == Material.PLAYER_HEAD ? new SkullMeta() : type == Material.WRITTEN_BOOK ? new BookMeta()
                : type == Material.TIPPED_ARROW ? new PotionMeta() : new ItemMeta();
        if (from != null) meta.copyFrom(from);
        return meta;
    }

    void copyFrom(ItemMeta o) {
        displayName = o.displayName;
        lore = o.lore == null ? null : new ArrayList<>(o.lore);
        flags.addAll(o.flags);
        enchants.putAll(o.enchants);
        unbreakable = o.unbreakable;
        customModelData = o.customModelData;
        tags.putAll(o.tags);
        extra.putAll(o.extra);
    }

    /** "" when there is none. */
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public void setDisplayName(String name) {
        displayName = name == null || name.isEmpty() ? null : name;
    }

    public boolean hasLore() {
        return lore != null;
    }

    /** A copy; null when there is none. */
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    public Set<ItemFlag> getItemFlags() {
        return flags.clone();
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    public void removeItemFlags(ItemFlag... itemFlags) {
        List.of(itemFlags).forEach(flags::remove);
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The ignoreLevelRestriction flag has no effect here. Bukkit, when it is false, refuses a
        // level outside the enchantment's start-to-max range and returns false.
        return !Objects.equals(enchants.put(Objects.requireNonNull(enchantment, "enchantment"), level), level);
    }

    public boolean removeEnchant(Enchantment enchantment) {
        return enchants.remove(enchantment) != null;
    }

    public boolean isUnbreakable() {
        return unbreakable;
    }

    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    public CustomItemTagContainer getCustomTagContainer() {
        return new CustomItemTagContainer(tags);
    }

    public boolean isEmpty() {
        return displayName == null && lore == null && flags.isEmpty() && enchants.isEmpty() && !unbreakable
                && customModelData == null && tags.isEmpty() && extra.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && o instanceof ItemMeta m && Objects.equals(displayName, m.displayName)
                && Objects.equals(lore, m.lore) && flags.equals(m.flags) && enchants.equals(m.enchants)
                && unbreakable == m.unbreakable && Objects.equals(customModelData, m.customModelData)
                && tags.equals(m.tags) && extra.equals(m.extra);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, flags, enchants, unbreakable, customModelData, tags, extra);
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("display-name", displayName);
        if (lore != null) map.put("lore", new ArrayList<>(lore));
        if (!enchants.isEmpty()) {
            Map<String, Object> levels = new LinkedHashMap<>();
            enchants.forEach((e, level) -> levels.put(e.getKey().getKey(), level));
            map.put("enchants", levels);
        }
        // Flags go under "flags" and unbreakable under "unbreakable". CraftBukkit uses "ItemFlags"
        // and "Unbreakable" and adds a "meta-type" entry. Such keys read here fall to the default
        // branch of read and end up in extra.
        if (!flags.isEmpty()) map.put("flags", new ArrayList<>(flags.stream().map(Enum::name).toList()));
        if (unbreakable) map.put("unbreakable", true);
        if (customModelData != null) map.put("custom-model-data", customModelData);
        if (!tags.isEmpty()) map.put("tags", new LinkedHashMap<>(tags));
        map.putAll(extra);
        return map;
    }

    public static ItemMeta deserialize(Material type, Map<?, ?> map) {
        ItemMeta meta = of(type, null);
        map.forEach((k, v) -> meta.read(String.valueOf(k), v));
        return meta;
    }

    void read(String key, Object value) {
        switch (key) {
            case "display-name" -> displayName = String.valueOf(value);
            case "lore" -> lore = ((List<?>) value).stream().map(String::valueOf).collect(ArrayList::new, List::add, List::addAll);
            case "enchants" -> ((Map<?, ?>) value).forEach((k, v) ->
                    enchants.put(Objects.requireNonNull(Enchantment.getByKey(NamespacedKey.minecraft(String.valueOf(k))),
                            "unknown enchantment " + k), ((Number) v).intValue()));
            case "flags" -> ((List<?>) value).forEach(f -> flags.add(ItemFlag.valueOf(String.valueOf(f))));
            case "unbreakable" -> unbreakable = Boolean.TRUE.equals(value);
            case "custom-model-data" -> customModelData = ((Number) value).intValue();
            case "tags" -> ((Map<?, ?>) value).forEach((k, v) -> tags.put(String.valueOf(k), v));
            default -> extra.put(key, value);
        }
    }
}
