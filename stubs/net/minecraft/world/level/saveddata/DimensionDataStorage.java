// Stand-in for the game's DimensionDataStorage: one saved data object per name, loaded from what the server kept.
package net.minecraft.world.level.saveddata;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

public class DimensionDataStorage {
    private final MinecraftServer server;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(MinecraftServer server) { this.server = server; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            CompoundTag saved = server.savedWorld().getCompound("data").getCompound(n);
            return saved.isEmpty() ? factory.constructor().get() : factory.deserializer().apply(saved, RegistryAccess.EMPTY);
        });
    }

    /** Writes every loaded object, as the game does when the world is saved. */
    public CompoundTag saveAll() {
        CompoundTag t = new CompoundTag();
        cache.forEach((n, d) -> t.put(n, d.save(new CompoundTag(), RegistryAccess.EMPTY)));
        return t;
    }
}
