/*
 * Gives access to the Adventure text serializers and to a nested helper for the BungeeCord chat
 * API. Each method hands out a library serializer, so callers don't depend on the library entry
 * points directly.
 */
package cz.lannovia.core.provider.util.text.modern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.bungeecord.BungeeComponentSerializer;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

/**
 * One place for the text serializers the core uses.
 */
public final class ChatComponentSerializer {
    /**
     * The nested class holds no state, so one shared instance serves every caller.
     */
    private static final BungeeCord BUNGEECORD = new BungeeCord();

    private ChatComponentSerializer() {
    }

    public static GsonComponentSerializer gson() {
        return GsonComponentSerializer.gson();
    }

    /**
     * @return legacy serializer with '§' codes
     */
    public static LegacyComponentSerializer legacySection() {
        return LegacyComponentSerializer.legacySection();
    }

    public static PlainTextComponentSerializer plainText() {
        return PlainTextComponentSerializer.plainText();
    }

    /**
     * @return conversions to the BungeeCord chat API (as used by Player.spigot().sendMessage)
     */
    public static BungeeCord bungeecordApiLegacy() {
        return BUNGEECORD;
    }

    public static final class BungeeCord {

        private BungeeCord() {
        }

        /**
         * @param json a JSON text component
         */
        public BaseComponent[] serializeToBungeeCordJson(String json) {
            // The JSON is parsed by BungeeCord's own serializer, without going through Adventure.
            return ComponentSerializer.parse(json);
        }

        public BaseComponent[] serializeToBungeeCord(Component component) {
            // Uses Adventure's legacy variant of the BungeeCord serializer.
            return BungeeComponentSerializer.legacy().serialize(component);
        }
    }
}
