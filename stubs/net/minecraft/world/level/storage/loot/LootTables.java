// Stand-in for the game's loot tables: rolls data/<ns>/loot_table/entities/<id>.json (pools, weighted item entries, set_count).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class LootTables {
    public static List<ItemStack> roll(ResourceLocation entity, RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        String path = "/data/" + entity.getNamespace() + "/loot_table/entities/" + entity.getPath() + ".json";
        // Read from the classpath on each call; the game loads tables from data packs at reload.
        try (InputStream in = LootTables.class.getResourceAsStream(path)) {
            if (in == null) return out;
            JsonObject table = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement pe : table.has("pools") ? table.getAsJsonArray("pools") : new JsonArray()) {
                JsonObject pool = pe.getAsJsonObject();
                // bonus_rolls is ignored; the game adds it scaled by luck.
                int rolls = number(pool.get("rolls"), random);
                JsonArray entries = pool.getAsJsonArray("entries");
                for (int r = 0; r < rolls; r++) {
                    JsonObject e = pick(entries, random);
                    if (e == null || !e.has("name")) continue;
                    int count = 1;
                    // Only set_count is applied and no condition is checked; the game applies
                    // every function and condition.
                    for (JsonElement fe : e.has("functions") ? e.getAsJsonArray("functions") : new JsonArray()) {
                        JsonObject f = fe.getAsJsonObject();
                        if (f.get("function").getAsString().endsWith("set_count")) count = number(f.get("count"), random);
                    }
                    if (count > 0) out.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(e.get("name").getAsString())), count));
                }
            }
        } catch (Exception ex) {
            throw new IllegalStateException("Bad loot table " + path, ex);
        }
        return out;
    }

    private static JsonObject pick(JsonArray entries, RandomSource random) {
        int total = 0;
        for (JsonElement e : entries) total += weight(e.getAsJsonObject());
        if (total <= 0) return null;
        int n = random.nextInt(total);
        for (JsonElement e : entries) {
            n -= weight(e.getAsJsonObject());
            if (n < 0) return e.getAsJsonObject();
        }
        return null;
    }

    private static int weight(JsonObject e) { return e.has("weight") ? e.get("weight").getAsInt() : 1; }

    private static int number(JsonElement n, RandomSource random) {
        if (n == null) return 1;
        if (n.isJsonPrimitive()) return (int) n.getAsFloat();
        int min = (int) n.getAsJsonObject().get("min").getAsFloat(), max = (int) n.getAsJsonObject().get("max").getAsFloat();
        return min + random.nextInt(max - min + 1);
    }

    private LootTables() {}
}
