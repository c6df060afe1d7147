// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.standin;

import com.sk89q.worldguard.WorldGuard;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import net.milkbowl.vault.economy.Economy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * The stand-in server: worlds "world" and "world_nether", online players, the plug-in from plugin.yml, the outside
 * plug-ins (WorldGuard, ChestSort, Vault with an economy, PlaceholderAPI; leave any out with
 * -Dstandin.without=Vault,ChestSort), the command map, recipes and the tick scheduler. The thread that calls
 * line / tick is the main thread.
 */
public final class StandInServer implements Server {
    private static final Logger LOG = LogManager.getLogger("Server");
    final PrintStream out;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    final List<Player> players = new ArrayList<>();
    final List<Recipe> recipes = new ArrayList<>();
    /** Read by reflection (ACommand.register): the field must be named commandMap. */
    final CommandMap commandMap = new CommandMap();
    private final File workDir;
    private final AtomicInteger entityIds = new AtomicInteger();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final RegionScheduler regionScheduler = new RegionScheduler();
    private final GlobalRegionScheduler globalRegionScheduler = new GlobalRegionScheduler();
    private final CommandSender console = new ConsoleSender();
    private final ConsoleLines lines = new ConsoleLines(this);
    private JavaPlugin plugin;
    private long lastTick;
    private boolean stopped;

    /** Becomes Bukkit's server; what players and the console are told is printed to out. */
    public StandInServer(File workDir, PrintStream out) {
        this.workDir = workDir;
        this.out = out;
        Bukkit.setServer(this);
        world("world");
        world("world_nether");
        WorldGuard.getInstance().getPlatform().getRegionContainer().clear();
        List<String> without = Arrays.stream(System.getProperty("standin.without", "").split(",")).map(String::trim).toList();
        for (String name : List.of("WorldGuard", "ChestSort", "Vault", "PlaceholderAPI")) {
            if (without.contains(name)) continue;
            Plugin outside = () -> name;
            pluginManager.addPlugin(outside);
            if (name.equals("Vault")) servicesManager.register(Economy.class, new Bank(), outside);
        }
    }

    /** Loads plugin.yml's main class from the class path (data folder plugins/<name>), then onLoad and onEnable. */
    public JavaPlugin loadPlugin() {
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the class path");
            Map<?, ?> yml = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
            PluginDescriptionFile description = new PluginDescriptionFile(String.valueOf(yml.get("name")),
                    String.valueOf(yml.get("version")), String.valueOf(yml.get("main")));
            plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(new File(workDir, "plugins"), description.getName()));
            pluginManager.addPlugin(plugin);
            LOG.info("Loading {} v{}", description.getName(), description.getVersion());
            plugin.onLoad();
            LOG.info("Enabling {} v{}", description.getName(), description.getVersion());
            plugin.onEnable();
            return plugin;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plug-in", e);
        }
    }

    /** Handles one console line (see ConsoleLines) on the calling thread, then runs one tick. */
    public void line(String line) {
        if (stopped) return;
        int ticks = 1;
        try {
            ticks = lines.handle(line);
        } catch (RuntimeException e) {
            LOG.error("Console line '{}' failed", line, e);
        }
        tick(ticks);
    }

    /** Runs ticks: each runs the due tasks, 50 ms after the one before. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks && !stopped; i++) {
            long wait = lastTick + 50 - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            lastTick = System.currentTimeMillis();
            scheduler.tick();
        }
    }

    /** Disables the plug-in (onDisable, then its listeners and tasks go) and forgets Bukkit's server. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        if (plugin != null) {
            LOG.info("Disabling {}", plugin.getName());
            try {
                plugin.onDisable();
            } catch (RuntimeException e) {
                LOG.error("Error while disabling {}", plugin.getName(), e);
            }
            pluginManager.unregisterAll(plugin);
            scheduler.cancelTasks(plugin);
        }
        Bukkit.setServer(null);
    }

    World world(String name) {
        return worlds.computeIfAbsent(name, n -> new World(n, entityIds));
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public RegionScheduler getRegionScheduler() {
        return regionScheduler;
    }

    @Override
    public GlobalRegionScheduler getGlobalRegionScheduler() {
        return globalRegionScheduler;
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        return players.stream().filter(p -> p.getName().toLowerCase().startsWith(name.toLowerCase()))
                .min(Comparator.comparingInt(p -> p.getName().length())).orElse(null);
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players);
    }

    @Override
    public World getWorld(String name) {
        // The lookup is case-sensitive here. CraftBukkit lowercases the name, so "World" finds
        // "world" there but gives null here.
        return worlds.get(name);
    }

    @Override
    public List<World> getWorlds() {
        return List.copyOf(worlds.values());
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) return true;
        sender.sendMessage("Unknown command.");
        return false;
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size <= 0 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Size must be a multiple of 9 up to 54: " + size);
        return new Inventory(owner, InventoryType.CHEST, size, title == null ? InventoryType.CHEST.getDefaultTitle() : title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        // Any type is accepted here. Bukkit throws IllegalArgumentException for a type whose
        // isCreatable() is false.
        return new Inventory(owner, type, type.getDefaultSize(), title == null ? type.getDefaultTitle() : title);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().<OfflinePlayer>map(p -> p)
                .orElse(new Offline(null, id));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        return online != null ? online : new Offline(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        if (recipes.stream().anyMatch(r -> r.getKey().equals(recipe.getKey()))) return false;
        return recipes.add(recipe);
    }

    @Override
    public List<Recipe> getRecipesFor(ItemStack result) {
        // This matches on the whole stack, amount and meta included. Bukkit matches only the
        // result's type and its durability, with -1 matching any durability.
        return recipes.stream().filter(r -> r.getResult().equals(result)).toList();
    }

    @Override
    public boolean removeRecipe(NamespacedKey key) {
        return recipes.removeIf(r -> r.getKey().equals(key));
    }

    private final class ConsoleSender implements CommandSender {
        private final Spigot spigot = new Spigot(this);

        @Override
        public void sendMessage(String message) {
            out.println(("[console] " + ChatColor.stripColor(message)).stripTrailing());
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public Spigot spigot() {
            return spigot;
        }
    }

    /** A player who is not online (the record's components are OfflinePlayer's getters). */
    private record Offline(String getName, UUID getUniqueId) implements OfflinePlayer {
    }

    /** Vault's economy: balances, each deposit printed as "[name eco] +X (balance Y)". */
    private final class Bank implements Economy {
        private final Map<UUID, Double> balances = new HashMap<>();

        @Override
        public synchronized void depositPlayer(OfflinePlayer player, double amount) {
            balances.merge(player.getUniqueId(), amount, Double::sum);
            out.println("[" + player.getName() + " eco] +" + amount + " (balance " + getBalance(player) + ")");
        }

        @Override
        public synchronized double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getUniqueId(), 0.0);
        }
    }
}
