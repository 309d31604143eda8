package com.beldatro.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.beldatro.BeldaTro;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * Minimal translation layer: English texts act as keys into a Portuguese table
 * loaded from texts_pt.json; the English text is kept when there is no
 * translation.
 */
public final class Lang {

    private static volatile Map<String, String> ptTexts;
    private static final Map<UUID, String> CODES = new ConcurrentHashMap<>();

    /**
     * Loaded on first use and cached. Two threads may both build the table; the last write wins. A
     * missing file or a parse error still caches the empty map, so there is no retry and English
     * is used from then on.
     */
    private static Map<String, String> table() {
        Map<String, String> t = ptTexts;
        if (t == null) {
            t = new HashMap<>();
            try (InputStream in = Lang.class.getResourceAsStream("/assets/beldatro/lang/texts_pt.json")) {
                if (in != null) {
                    JsonObject root = JsonParser.parseReader(
                            new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                        t.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (Exception ex) {
                BeldaTro.LOGGER.error("Could not load Portuguese texts", ex);
            }
            ptTexts = t;
        }
        return t;
    }

    public static boolean isPt(String code) {
        // Any code starting with "pt" counts, in any case, e.g. "pt_br" and "PT_PT".
        return code != null && code.toLowerCase(Locale.ROOT).startsWith("pt");
    }

    /** Translates the English base text to the given language (formatting %s/%d if there are args). */
    public static String tr(String code, String en, Object... args) {
        String s = en;
        if (isPt(code)) {
            String p = table().get(en);
            if (p != null) s = p;
        }
        // Text without args is returned unformatted, so a literal "%" in it is kept.
        if (args.length == 0) return s;
        // A translation whose placeholders do not match the args falls back to the unformatted
        // text instead of throwing.
        try {
            return String.format(Locale.ROOT, s, args);
        } catch (Exception e) {
            return s;
        }
    }

    /** Same, resolving the player's stored language. */
    public static String tr(ServerPlayer p, String en, Object... args) {
        // A null player or one with no stored code resolves to a null code, which means English.
        return tr(p == null ? null : CODES.get(p.getUUID()), en, args);
    }

    /** Stores the player's language code (null falls back to en_us). */
    public static void set(UUID id, String code) {
        CODES.put(id, code == null ? "en_us" : code);
    }

    public static void forget(UUID id) {
        CODES.remove(id);
    }

    private Lang() {}
}
