// Stand-in for the game's Language: the en_us tables of the classpath's assets; a missing key reads as a name made from the key.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new HashMap<>();

    private Language() {
        for (String ns : new String[]{"minecraft", "beldatro"}) {
            try (InputStream in = Language.class.getResourceAsStream("/assets/" + ns + "/lang/en_us.json")) {
                if (in == null) continue;
                JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                o.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
            } catch (Exception ignored) {
                // a broken table leaves its keys untranslated
            }
        }
    }

    public static Language getInstance() { return INSTANCE; }

    /** The text for the key; without one, the fallback, or for "item.minecraft.iron_ingot" the words "Iron Ingot". */
    public String getOrDefault(String key, String fallback) {
        String v = table.get(key);
        if (v != null) return v;
        if (fallback != null) return fallback;
        String last = key.substring(key.lastIndexOf('.') + 1);
        if (!key.matches("(item|block|entity)\\.[a-z0-9_]+\\.[a-z0-9_]+")) return key;
        StringBuilder b = new StringBuilder();
        for (String w : last.split("_")) {
            if (!w.isEmpty()) b.append(b.length() > 0 ? " " : "").append(w.substring(0, 1).toUpperCase(Locale.ROOT)).append(w.substring(1));
        }
        return b.toString();
    }
}
