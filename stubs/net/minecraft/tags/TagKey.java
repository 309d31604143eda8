// Stand-in for the game's TagKey: a named group of registry entries.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
    public static <T> TagKey<T> of(String path) { return new TagKey<>(ResourceLocation.withDefaultNamespace(path)); }
}
