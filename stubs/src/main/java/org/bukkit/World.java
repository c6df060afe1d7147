// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final AtomicInteger entityIds;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<String, Block> blocks = new HashMap<>();

    /** A world of the stand-in server; entity ids come from the counter its worlds share. */
    public World(String name, AtomicInteger entityIds) {
        this.name = name;
        this.entityIds = entityIds;
    }

    public String getName() {
        return name;
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    /** Adds (or, with add false, removes) an entity; the host's hook for spawning and moving. */
    public void track(Entity entity, boolean add) {
        entities.remove(entity);
        if (add) entities.add(entity);
    }

    public int nextEntityId() {
        return entityIds.incrementAndGet();
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z));
    }

    public Item dropItem(Location location, ItemStack item) {
        return new Item(location, item);
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        // Bukkit spawns any spawnable type; this spawns only armor stands.
        if (type != ArmorStand.class) throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName());
        return type.cast(new ArmorStand(location));
    }
}
