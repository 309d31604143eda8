// Stand-in for the game's NaturalSpawner: now and then, near each player, spawns a group drawn by weight from the add_spawns biome modifiers in data/*/neoforge/biome_modifier/ (the stand-in's one level counts as every overworld biome).
package net.minecraft.world.level;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

public final class NaturalSpawner {
    /** Ticks between two tries near each player. */
    private static final int EVERY = 40;
    /** No more spawn near a player who has this many monsters within 128 blocks. */
    private static final int CAP = 16;
    private static List<Spawner> spawners;

    private record Spawner(EntityType<?> type, int weight, int minCount, int maxCount) {
    }

    /**
     * The game spawns chunk by chunk, with a cap for each mob category counted over all loaded
     * chunks, and draws from each biome's own spawn lists; here each player gets one try every 40
     * ticks, only monsters are capped, and only the add_spawns modifiers are drawn from.
     */
    public static void tick(ServerLevel level) {
        if (level.getGameTime() % EVERY != 0) return;
        RandomSource random = level.random;
        for (ServerPlayer p : level.players()) {
            if (level.getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(128),
                    m -> m.getType().getCategory() == MobCategory.MONSTER).size() >= CAP) continue;
            Spawner s = pick(random);
            if (s == null) return;
            double angle = random.nextDouble() * Math.PI * 2, dist = 24 + random.nextDouble() * 40;
            int x = (int) Math.floor(p.getX() + Math.cos(angle) * dist), z = (int) Math.floor(p.getZ() + Math.sin(angle) * dist);
            int n = s.minCount + random.nextInt(s.maxCount - s.minCount + 1);
            for (int i = 0; i < n; i++) {
                BlockPos pos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x + i % 2, 0, z + i / 2));
                if (!RegisterSpawnPlacementsEvent.checkSpawnRules(s.type, level, MobSpawnType.NATURAL, pos, random)) continue;
                Entity e = s.type.create(level);
                if (!(e instanceof Mob m)) continue;
                m.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360, 0);
                // Each mob gets null group data here; the game hands the data returned by one
                // member's finalizeSpawn on to the next member of the group.
                m.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.NATURAL, null);
                level.addFreshEntity(m);
            }
        }
    }

    private static Spawner pick(RandomSource random) {
        if (spawners == null) {
            spawners = new ArrayList<>();
            SimpleJsonResourceReloadListener.scan("neoforge").forEach((id, json) -> {
                JsonObject mod = json.getAsJsonObject();
                if (!id.getPath().startsWith("biome_modifier/") || !mod.get("type").getAsString().equals("neoforge:add_spawns")) return;
                for (JsonElement el : mod.getAsJsonArray("spawners")) {
                    JsonObject o = el.getAsJsonObject();
                    EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(o.get("type").getAsString()));
                    if (type != null) spawners.add(new Spawner(type, o.get("weight").getAsInt(), o.get("minCount").getAsInt(), o.get("maxCount").getAsInt()));
                }
            });
        }
        int total = spawners.stream().mapToInt(Spawner::weight).sum();
        if (total <= 0) return null;
        int r = random.nextInt(total);
        for (Spawner s : spawners) if ((r -= s.weight) < 0) return s;
        return null;
    }

    private NaturalSpawner() {}
}
