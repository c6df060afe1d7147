// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/** Equal by type, amount, damage and meta (an empty meta equals none). */
public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() {
        return type;
    }

    /** The meta follows the new type (a shulker box keeps its contents when recoloured). */
    public void setType(Material type) {
        this.type = type;
        if (meta != null) meta = ItemMeta.of(type, meta);
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** A copy (a fresh meta when there is none); null for AIR. */
    public ItemMeta getItemMeta() {
        return ItemMeta.of(type, meta);
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : ItemMeta.of(type, itemMeta);
        // This always returns true. Bukkit returns false and keeps the old meta when the given
        // meta does not apply to the material.
        return true;
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? Map.of() : meta.getEnchants();
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        ItemMeta m = getItemMeta();
        m.addEnchant(enchantment, level, true);
        meta = m;
    }

    public void addEnchantments(Map<Enchantment, Integer> enchantments) {
        enchantments.forEach(this::addUnsafeEnchantment);
    }

    public int removeEnchantment(Enchantment enchantment) {
        Integer level = getEnchantments().get(enchantment);
        if (level != null) meta.removeEnchant(enchantment);
        return level == null ? 0 : level;
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && durability == other.durability && Objects.equals(realMeta(), other.realMeta());
    }

    private ItemMeta realMeta() {
        return hasItemMeta() ? meta : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack other && amount == other.amount && isSimilar(other);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, realMeta());
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount, durability);
        copy.meta = meta == null ? null : ItemMeta.of(type, meta);
        return copy;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + "}";
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        // Bukkit's serialize writes no "==" entry, because ConfigurationSerialization adds that.
        // It writes a data version under "v" and puts the ItemMeta object itself under "meta".
        // This map has "==" and the meta as a plain map.
        map.put("==", ItemStack.class.getName());
        map.put("type", type.name());
        if (amount != 1) map.put("amount", amount);
        if (durability != 0) map.put("damage", (int) durability);
        if (hasItemMeta()) map.put("meta", meta.serialize());
        return map;
    }

    public static ItemStack deserialize(Map<?, ?> map) {
        Material type = Material.valueOf(String.valueOf(map.get("type")));
        ItemStack stack = new ItemStack(type, map.get("amount") instanceof Number n ? n.intValue() : 1,
                map.get("damage") instanceof Number d ? d.shortValue() : (short) 0);
        if (map.get("meta") instanceof Map<?, ?> m) stack.meta = ItemMeta.deserialize(type, m);
        return stack;
    }
}
