// Stand-in for NeoForge's RegisterSpawnPlacementsEvent: keeps each type's placement rule, which the stand-in never spawns by but can be asked.
package net.neoforged.neoforge.event.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;

public class RegisterSpawnPlacementsEvent extends Event {
    /** The rules kept, by entity type. */
    public static final Map<EntityType<?>, SpawnPredicate<?>> PLACEMENTS = new HashMap<>();

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random);
    }

    public enum Operation { REPLACE, OR, AND }

    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap,
            SpawnPredicate<T> predicate, Operation op) {
        PLACEMENTS.put(type, predicate);
    }

    /** Whether the kept rule lets the type spawn at the position. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason,
            BlockPos pos, RandomSource random) {
        SpawnPredicate<T> p = (SpawnPredicate<T>) PLACEMENTS.get(type);
        return p == null || p.test(type, level, reason, pos, random);
    }
}
