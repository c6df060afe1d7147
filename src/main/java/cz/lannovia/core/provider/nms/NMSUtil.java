/*
 * Hides the difference between Folia and classic Bukkit scheduling, and reads the server version
 * and enchantment keys that vary between releases. Each scheduling helper asks isFolia, whose
 * answer is probed once and then cached. It then either hands the work to FoliaProvider or uses
 * the Bukkit scheduler or the calling thread.
 */
package cz.lannovia.core.provider.nms;

import cz.lannovia.core.provider.folia.FoliaProvider;
import cz.lannovia.core.services.ServersidePlugin;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;

public class NMSUtil {

    /**
     * Null until isFolia first runs, after which it holds the cached probe result.
     */
    private static Boolean IS_FOLIA = null;

    private NMSUtil() {}
    
    public static String getVersion() {
        String[] CRAFTBUKKIT_PACKAGE = Bukkit.getServer().getClass().getPackage().getName().split("\\.");

        // The CraftBukkit implementation package carries the version tag as its fourth dotted
        // part. With fewer than four parts the fixed fallback text is returned, and none of the
        // legacy prefixes match it.
        return CRAFTBUKKIT_PACKAGE.length >= 4 ? CRAFTBUKKIT_PACKAGE[3] : "Newer Version";
    }

    public static boolean isLegacy() {
        return getVersion().startsWith("v1_8") || getVersion().startsWith("v1_9") || getVersion().startsWith("v1_10") || getVersion().startsWith("v1_11") || getVersion().startsWith("v1_12");
    }

    public static boolean isFolia(){
        if(IS_FOLIA != null){
            return IS_FOLIA;
        }else {
            try{
                // The class exists only on Folia, so loading it by name succeeds there and throws
                // ClassNotFoundException elsewhere.
                Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
                IS_FOLIA = true;
                return true;
            }catch (ClassNotFoundException e){
                IS_FOLIA = false;
                return false;
            }
        }
    }


    public static void runTaskLater(ServersidePlugin plugin, Location execLocation, Runnable runnable, int ticks){
        if(isFolia()){
            // The lambda drops the ScheduledTask argument so that a plain Runnable fits the region
            // scheduler's Consumer parameter.
            FoliaProvider.getInstance(plugin).executeDelay(execLocation, o -> runnable.run(), ticks);
        }else {
            Bukkit.getScheduler().runTaskLater(plugin,runnable, ticks);
        }
    }

    public static void runTask(ServersidePlugin plugin, Location execLocation, Runnable runnable){
        if(isFolia()){
            FoliaProvider.getInstance(plugin).execute(execLocation, runnable);
        }else {

            // Without Folia the runnable runs at once on the calling thread, not through the
            // Bukkit scheduler as in runTaskSync.
            runnable.run();
        }
    }

    public static void runTaskSync(ServersidePlugin plugin, Location exec, Runnable runnable){
        if(isFolia()){
            FoliaProvider.getInstance(plugin).execute(exec, runnable);
        }else {
            Bukkit.getScheduler().runTask(plugin,runnable);
        }
    }

    public static void teleport(ServersidePlugin plugin, Player player, Location location){
        if(isFolia()){
            FoliaProvider.getInstance(plugin).teleport(player, location);
        }else {
            player.teleport(location);
        }
    }

    public static void runGlobalFoliaThread(ServersidePlugin plugin, Consumer<ScheduledTask> runnable){
        if(isFolia()){
            FoliaProvider.getInstance(plugin).runSyncThread(runnable);
        }else {
            // Outside Folia the consumer runs immediately on the calling thread and receives null
            // instead of a task, so it must not rely on its argument.
            runnable.accept(null);
        }
    }

    public enum CustomEnchantment {
        POWER("power", "arrow_damage"),
        SHARPNESS("sharpness", "damage_all"),
        EFFICIENCY("efficiency", "dig_speed"),
        PROTECTION("protection", "protection_environmental");

        private final String[] identifiers;

        CustomEnchantment(String... identifiers) {
            this.identifiers = identifiers;
        }

        @Nullable
        public Enchantment getEnchantmentByIdentifier() {
            // Identifiers are tried in order and the first one registered under the minecraft
            // namespace wins, so each constant lists the alternative key names for one
            // enchantment; null means none of them resolved.
            for (String identifier : identifiers) {
                Enchantment enchantment = Enchantment.getByKey(NamespacedKey.minecraft(identifier));
                if (enchantment != null) {
                    return enchantment;
                }
            }
            return null;
        }
    }

    public static Enchantment getMultiVersionEnchantment(CustomEnchantment enchantment){
        return enchantment.getEnchantmentByIdentifier();
    }
}
