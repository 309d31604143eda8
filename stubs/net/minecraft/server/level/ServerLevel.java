// Stand-in for the game's ServerLevel: the server's world; ticks its entities, tracks who sees them, keeps saved data and drops loot.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import net.minecraft.world.level.storage.loot.LootTables;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();
    /** The game rule doMobSpawning: whether monsters spawn by themselves. */
    public boolean doMobSpawning = true;
    private int allAsleepTicks;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server);
    }

    @Override
    public ServerLevel getLevel() { return this; }

    public MinecraftServer getServer() { return server; }

    /** Takes back the blocks and time a previous run kept. */
    public void restore(MinecraftServer.WorldSave save) {
        save.blocks.forEach((k, s) -> setBlock(BlockPos.of(k), s, 3));
        gameTime = save.tag.getLong("GameTime");
        dayTime = save.tag.getLong("DayTime");
        doMobSpawning = !save.tag.getBoolean("NoMobSpawning");
    }

    public void store(MinecraftServer.WorldSave save) {
        save.blocks = new HashMap<>(blocks);
        save.tag.putLong("GameTime", gameTime);
        save.tag.putLong("DayTime", dayTime);
        save.tag.putBoolean("NoMobSpawning", !doMobSpawning);
    }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> l = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p) l.add(p);
        return l;
    }

    /**
     * A fixed point, where the game reads the spawn from the level's data.
     */
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, GROUND + 1, 0); }

    public int getSeaLevel() { return GROUND; }

    /**
     * Loads nothing; the game loads or generates the chunk and returns it.
     */
    public void getChunk(int chunkX, int chunkZ) {
    }

    /**
     * The position is ignored and a fresh instance comes back each time; the game works out local
     * difficulty from the time and the chunk.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }

    /**
     * Sends nothing and returns 0, where the game returns how many players the particles went to.
     */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        long col = BlockPos.asColumn(pos.getX(), pos.getZ());
        if (!state.isAir()) columnTop.merge(col, pos.getY(), Math::max);
        return super.setBlock(pos, state, flags);
    }

    /** One above the highest block of the kind the heightmap counts; the _WG maps see the generated ground only. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        if (type == Heightmap.Types.WORLD_SURFACE_WG) return GROUND + 1;
        int top = Math.max(GROUND, columnTop.getOrDefault(BlockPos.asColumn(x, z), GROUND));
        for (int y = top; y >= getMinBuildHeight(); y--) {
            BlockState s = getBlockState(new BlockPos(x, y, z));
            boolean counts = type == Heightmap.Types.WORLD_SURFACE ? !s.isAir() : s.blocksMotion() || s.is(Blocks.WATER);
            if (counts) return y + 1;
        }
        return getMinBuildHeight();
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    /** Hurts living things within twice the power and, when the interaction breaks blocks, clears the blocks within the power. */
    public Object explode(@Nullable Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
        // Damage falls off with distance alone, blocks vanish in a sphere with no rays, resistance
        // or drops, and null comes back; the game returns the Explosion.
        Vec3 c = new Vec3(x, y, z);
        for (LivingEntity e : getEntitiesOfClass(LivingEntity.class, new AABB(c, c).inflate(power * 2))) {
            double f = 1 - Math.sqrt(e.distanceToSqr(x, y, z)) / (power * 2);
            if (f > 0) e.hurt(damageSources().explosion(source, source), (float) ((f * f + f) / 2 * 7 * power * 2 + 1));
        }
        if (interaction == ExplosionInteraction.TNT || interaction == ExplosionInteraction.BLOCK) {
            int r = (int) power;
            for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(x - r, y - r, z - r), BlockPos.containing(x + r, y + r, z + r))) {
                if (p.distSqr(BlockPos.containing(x, y, z)) <= r * r && !getBlockState(p).isAir()) setBlock(p.immutable(), Blocks.AIR.defaultBlockState(), 3);
            }
        }
        return null;
    }

    /**
     * Loot goes straight into the inventory of the nearest player within 32 blocks, or nowhere,
     * where the game drops it as items where the mob died.
     */
    @Override
    public void dropLoot(LivingEntity dead) {
        Player to = getNearestPlayer(dead, 32);
        if (to == null) return;
        for (var stack : LootTables.roll(EntityType.getKey(dead.getType()), random)) to.getInventory().add(stack);
    }

    public void removeEntity(Entity e) {
        entities.remove(e.getId());
        Set<ServerPlayer> seen = seenBy.remove(e);
        if (seen != null) seen.forEach(e::stopSeenByPlayer);
    }

    /** One game tick: time, sleep, natural spawns, every entity, and who can see each one. */
    public void tick() {
        gameTime++;
        dayTime++;
        // Once every player has slept 100 ticks, the night passes to the next morning and they wake.
        List<ServerPlayer> players = players();
        allAsleepTicks = !players.isEmpty() && players.stream().allMatch(LivingEntity::isSleeping) ? allAsleepTicks + 1 : 0;
        if (allAsleepTicks >= 100) {
            dayTime = (dayTime / 24000 + 1) * 24000;
            players.forEach(LivingEntity::stopSleeping);
        }
        if (doMobSpawning) NaturalSpawner.tick(this);
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.isRemoved()) {
                if (!(e instanceof ServerPlayer)) removeEntity(e);
                continue;
            }
            if (!(e instanceof ServerPlayer)) e.tick();
            if (e.isRemoved() && !(e instanceof ServerPlayer)) {
                removeEntity(e);
                continue;
            }
            Set<ServerPlayer> seen = seenBy.computeIfAbsent(e, k -> new HashSet<>());
            double range = e.getType().clientTrackingRange() * 16.0;
            for (ServerPlayer p : players()) {
                boolean sees = p != e && !p.hasDisconnected() && p.distanceToSqr(e) <= range * range;
                if (sees && seen.add(p)) e.startSeenByPlayer(p);
                else if (!sees && seen.remove(p)) e.stopSeenByPlayer(p);
            }
        }
    }
}
