// Stand-in for the game's Registry: ids to values and back, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Supplier<T> defaultValue;

    public Registry(ResourceKey<Registry<T>> key, Supplier<T> defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public ResourceKey<Registry<T>> key() { return key; }

    /**
     * Accepts registrations at any time, while the game's registries refuse them once frozen.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /** The value under the id, or the registry's default (null where it has none). */
    public T get(ResourceLocation id) {
        T v = id == null ? null : byId.get(id);
        return v != null || defaultValue == null ? v : defaultValue.get();
    }

    public ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        if (id == null && defaultValue != null) return byValue.get(defaultValue.get());
        return id;
    }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public Set<ResourceLocation> keySet() { return byId.keySet(); }

    public Set<Map.Entry<ResourceLocation, T>> entrySet() { return byId.entrySet(); }
}
