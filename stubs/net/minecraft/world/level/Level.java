// Stand-in for the game's Level: a flat world (grass top at y=63) with placed blocks, block entities, entities and time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final int GROUND = 63;
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    protected final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime, dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.isClientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public DamageSources damageSources() { return damageSources; }

    // ---- time ----

    public long getGameTime() { return gameTime; }

    public long getDayTime() { return dayTime; }

    public void setDayTime(long t) { dayTime = t; }

    /**
     * Day is judged from dayTime alone here, so 13500 counts as night and 23500 as day; the game's
     * level judges it by how dark the sky is, which weather also changes.
     */
    public boolean isDay() {
        long t = dayTime % 24000;
        return t < 13000 || t >= 23000;
    }

    public boolean isNight() { return !isDay(); }

    /**
     * Always false here; the game's level reports its current weather.
     */
    public boolean isRaining() { return false; }

    // ---- blocks ----

    /** The generated world: dirt below the grass at y=63, air above. */
    protected BlockState generated(int y) {
        return y > GROUND || y < getMinBuildHeight() ? Blocks.AIR.defaultBlockState()
                : (y == GROUND ? Blocks.GRASS_BLOCK : Blocks.DIRT).defaultBlockState();
    }

    public int getMinBuildHeight() { return -64; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos.asLong());
        return s != null ? s : generated(pos.getY());
    }

    /**
     * The flags are ignored and the result is always true here; the game's level returns false for
     * an unchanged state or a position outside the world, and uses the flags to notify neighbours
     * and clients. Every call here also replaces the block entity, even when the block itself
     * stays the same, where the game keeps it.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        long k = pos.asLong();
        blocks.put(k, state);
        blockEntities.remove(k);
        if (state.getBlock() instanceof EntityBlock eb) blockEntities.put(k, eb.newBlockEntity(pos.immutable(), state));
        return true;
    }

    public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos.asLong()); }

    /** Walks the ray in small steps and stops at the first block that holds things up. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 a = ctx.getFrom(), d = ctx.getTo().subtract(a);
        // Points are sampled every 0.1 block along the ray, and the context's block and fluid
        // modes play no part, so a thin shape can be stepped over; the game's level traces each
        // block's exact shape.
        int steps = (int) Math.ceil(d.length() / 0.1);
        for (int i = 1; i <= steps; i++) {
            Vec3 p = a.add(d.scale((double) i / steps));
            BlockPos bp = BlockPos.containing(p.x, p.y, p.z);
            if (getBlockState(bp).blocksMotion()) return new BlockHitResult(p, bp, false);
        }
        return new BlockHitResult(ctx.getTo(), BlockPos.containing(ctx.getTo().x, ctx.getTo().y, ctx.getTo().z), true);
    }

    // ---- entities ----

    public List<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    public @Nullable Entity getEntity(int id) { return entities.get(id); }

    public @Nullable Entity getEntity(UUID id) {
        for (Entity e : entities.values()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public abstract List<? extends Player> players();

    public @Nullable Player getPlayerByUUID(UUID id) {
        for (Player p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public @Nullable Player getNearestPlayer(Entity from, double maxDist) {
        Player best = null;
        for (Player p : players()) {
            double d = p.distanceToSqr(from);
            if (p.isAlive() && !p.isSpectator() && (maxDist < 0 || d < maxDist * maxDist) && (best == null || d < best.distanceToSqr(from))) best = p;
        }
        return best;
    }

    public boolean addFreshEntity(Entity e) {
        e.setLevel(this);
        entities.put(e.getId(), e);
        return true;
    }

    /** Drops the loot of a dead entity; the server's level gives it to the nearest player. */
    public void dropLoot(LivingEntity dead) {
    }

    // ---- sound ----

    public void playSound(@Nullable Player p, BlockPos pos, SoundEvent s, SoundSource src, float volume, float pitch) {
    }

    public void playSound(@Nullable Player p, double x, double y, double z, SoundEvent s, SoundSource src, float volume, float pitch) {
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }
}
