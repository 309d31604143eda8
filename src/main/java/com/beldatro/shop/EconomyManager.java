package com.beldatro.shop;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;

/**
 * Flat item->sell-price map loaded from the beldatro_economy data files.
 * Buy-side prices live with the shop files; this owns selling values.
 */
public final class EconomyManager extends SimpleJsonResourceReloadListener {

    /**
     * Single shared instance so the reload listener and the static lookups use the same data.
     */
    public static final EconomyManager INSTANCE = new EconomyManager();

    private static final Map<String, Integer> SELL = new HashMap<>();

    private EconomyManager() {
        super(new Gson(), "beldatro_economy");
    }

    @Override
    protected void apply(
        Map<ResourceLocation, JsonElement> map,
        ResourceManager rm,
        ProfilerFiller prof
    ) {
        // Cleared first so items dropped from the data files stop selling after a reload. If two
        // files list the same item id, the file iterated last wins.
        SELL.clear();
        for (JsonElement el : map.values()) {
            if (!el.isJsonObject()) continue;
            JsonObject o = el.getAsJsonObject();
            // Keys must be full item ids such as "minecraft:iron_ingot", because sellPrice looks
            // them up by the registry key's string form.
            for (Map.Entry<String, JsonElement> e : o.entrySet()) SELL.put(e.getKey(), e.getValue().getAsInt());
        }
    }

    /** Sell value in Eris for one of this item, or 0 if it is not listed. */
    public static int sellPrice(Item item) {
        String id = BuiltInRegistries.ITEM.getKey(item).toString();
        // Unlisted items return 0, which callers treat as not sellable.
        return SELL.getOrDefault(id, 0);
    }
}
