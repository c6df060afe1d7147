/*
 * Runs configured action lines against players. Each line is either plain text sent to them, or a
 * bracketed tag such as [CONSOLE] or [MONEY] followed by its argument. The player-list overload
 * does the work and the single-player and name overloads wrap it. An offline name falls back to
 * running only console commands, and an empty list means every online player. Title and subtitle
 * tags are gathered over the whole list and shown once at the end.
 */
package cz.lannovia.core.provider.util;

import cz.lannovia.core.provider.nms.NMSUtil;
import cz.lannovia.core.provider.util.text.TextUtil;
import cz.lannovia.core.services.ServersidePlugin;

import java.util.ArrayList;
import java.util.Collections;

import net.milkbowl.vault.economy.Economy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

public class ActionUtil {

    private ActionUtil() {}

    private static final Logger log = LogManager.getLogger("ePlugins");


    public static void executeAction(ServersidePlugin plugin, Player player, ArrayList<String> actions) {
        ActionUtil.executeAction(plugin, new ArrayList<>(Collections.singletonList(player)), actions);
    }

    public static void executeAction(ServersidePlugin plugin, String playerName, ArrayList<String> actions) {
        Player player = Bukkit.getPlayer(playerName);
        if(player == null){
            // An offline or unknown name cannot be formatted against a player, so only [CONSOLE]
            // lines run, through executeServerActions.
            ActionUtil.executeServerActions(plugin, actions);
            return;
        }
        ActionUtil.executeAction(plugin, player, actions);
    }

    public static void executeAction(ServersidePlugin plugin, ArrayList<Player> actionPlayers, ArrayList<String> actions) {
        ArrayList<Player> players = new ArrayList<>();
        // Null or empty targets every online player; the players are copied into a new list before
        // the loop uses it.
        if(actionPlayers == null || actionPlayers.isEmpty()) {
            players.addAll(Bukkit.getOnlinePlayers());
        }else {
            players.addAll(actionPlayers);
        }

        String title = "";
        String subtitle = "";
        for(String action : actions) {
            if(action.equalsIgnoreCase("none")) continue;
            if(!action.contains("[") || !action.contains("]")) {
                players.forEach(p -> TextUtil.sendFormattedText(p,action));
                continue;
            }

            // "[MONEY] 100" splits at the first ']' into "[MONEY" and " 100", giving type MONEY
            // and, once the single leading space is dropped, message "100"; any later ']' stays in
            // the message.
            String[] split = action.split("]", 2);
            String type = split[0].replace("[", "").trim();
            String message = split[1];
            if(message.startsWith((" "))) message = message.substring(1);

            // Copied to an effectively final variable so the lambdas below can capture it.
            String finalMessage = message;
            if(type.equalsIgnoreCase("CHAT")) {
                players.forEach(p -> p.chat(TextUtil.getFormattedText(p, finalMessage)));
            }else if(type.equalsIgnoreCase("CONSOLE")){
                if(NMSUtil.isFolia()){
                    // On Folia, commands are dispatched from the global region thread, once per
                    // player with that player's placeholders filled in.
                    NMSUtil.runGlobalFoliaThread(plugin, task -> players.forEach(player -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), TextUtil.getFormattedText(player, finalMessage))));
                }else {
                    players.forEach(player -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), TextUtil.getFormattedText(player, finalMessage)));
                }
            }else if(type.equalsIgnoreCase("TITLE")) {
                // Only stored here: a later TITLE or SUBTITLE line replaces an earlier one, and
                // both are sent after the loop.
                title = finalMessage;
            }else if(type.equalsIgnoreCase("SUBTITLE")) {
                subtitle = finalMessage;
            }else if(type.equalsIgnoreCase("MESSAGE")) {
                players.forEach(p -> TextUtil.sendFormattedText(p, finalMessage));
            }else if(type.equalsIgnoreCase("MONEY")) {
                try{
                    double money = Double.parseDouble(finalMessage);
                    Economy economy = plugin.getEconomy();
                    if(economy == null) {
                        log.error("Economy not found!");
                        // Without an economy the line is skipped after logging; a failed parse or
                        // deposit is caught below and logged as a bad number.
                        continue;
                    }
                    players.forEach(p -> economy.depositPlayer(p, money));
                }catch (Exception ignored) {
                    log.error("Money " + finalMessage + " is not a number!");
                }
            }else if(type.equalsIgnoreCase("ACTIONBAR")) {
                try {
                    // sendActionBar is not available on every server version, so it is looked up reflectively
                    for(Player player : players) {
                        Class<?> playerClass = player.getClass();
                        playerClass.getMethod("sendActionBar", String.class).invoke(player, TextUtil.getFormattedText(player, finalMessage));
                    }
                }catch (Exception ex) {
                    // A failure for any player ends the loop, so the remaining players get no
                    // action bar.
                    log.error("You are using old version of server!");
                }
            }else if(type.equalsIgnoreCase("GUI")) {
                if(finalMessage.equalsIgnoreCase("close")) {
                    players.forEach(HumanEntity::closeInventory);
                }
            }else if(type.equalsIgnoreCase("SOUND")) {
                Sound sound = null;
                try {
                    // Names are upper-cased with spaces turned into underscores, so "entity player
                    // levelup" becomes ENTITY_PLAYER_LEVELUP; an unknown name leaves sound null.
                    sound =  Sound.valueOf(finalMessage.toUpperCase().replaceAll(" ","_"));
                }catch(Exception ignored) {}

                if(sound == null) {
                    log.error("Sound " + finalMessage + " not found!");
                    continue;
                }
                Sound finalSound = sound;
                players.forEach(p -> p.playSound(p.getLocation(), finalSound, 1, 1));
            }else{
                // Unknown tags are not errors: the whole line, brackets included, is sent as text.
                players.forEach(p -> TextUtil.sendFormattedText(p,action));
            }
        }
        // If only one of the two was set, the other is sent as an empty string.
        if(!title.isEmpty() || !subtitle.isEmpty()){
            String finalTitle = title;
            String finalSubtitle = subtitle;
            players.forEach(p -> p.sendTitle(TextUtil.getFormattedText(p, finalTitle), TextUtil.getFormattedText(p, finalSubtitle)));
        }
    }

    public static void executeServerActions(ServersidePlugin plugin, ArrayList<String> actions) {
        for(String action : actions) {
            if(action.equalsIgnoreCase("none")) continue;
            // Unlike the player path, untagged lines are dropped here because there is no one to
            // send text to; only CONSOLE is acted on, and it is formatted without a player.
            if(!action.contains("[") || !action.contains("]")) continue;

            String[] split = action.split("]", 2);
            String type = split[0].replace("[", "").trim();
            String message = split[1];
            if(message.startsWith((" "))) message = message.substring(1);

            String finalMessage = message;

            if(type.equalsIgnoreCase("CONSOLE")){
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), TextUtil.getFormattedText(finalMessage));
            }
        }
    }


    public static void executeAction(ServersidePlugin plugin, ArrayList<String> actions) {
        // Passing an empty list makes the actions target every online player.
        executeAction(plugin, new ArrayList<>(), actions);
    }
}
