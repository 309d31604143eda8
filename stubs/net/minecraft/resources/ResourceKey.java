// Stand-in for the game's ResourceKey: one canonical key per (registry, id), so keys compare by reference.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();
    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(ResourceKey<? extends net.minecraft.core.Registry<T>> registry, ResourceLocation id) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(registry.location + "/" + id, k -> new ResourceKey<>(registry.location, id));
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<net.minecraft.core.Registry<T>> createRegistryKey(ResourceLocation id) {
        return (ResourceKey<net.minecraft.core.Registry<T>>) KEYS.computeIfAbsent("root/" + id,
                k -> new ResourceKey<>(ResourceLocation.withDefaultNamespace("root"), id));
    }

    public ResourceLocation location() { return location; }

    @Override
    public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
