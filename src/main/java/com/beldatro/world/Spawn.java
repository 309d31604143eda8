package com.beldatro.world;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;

/** Small spawning helpers. */
public final class Spawn {

	/** Spawns a mob at the given position with default finalization; returns null on failure. */
	public static <T extends Mob> T spawn(ServerLevel level, EntityType<T> type, double x, double y, double z) {
		T e = type.create(level);
		if (e == null)
			return null;
		// The facing is random. MobSpawnType.EVENT is passed to finalizeSpawn.
		e.moveTo(x, y, z, level.random.nextFloat() * 360.0f, 0);
		e.finalizeSpawn(level, level.getCurrentDifficultyAt(e.blockPosition()), MobSpawnType.EVENT, null);
		level.addFreshEntity(e);
		return e;
	}

	/** A surface-adjacent position at a random distance/angle around the center. */
	public static BlockPos around(ServerLevel level, double cx, double cz, int min, int max, RandomSource rnd) {
		double ang = rnd.nextDouble() * Math.PI * 2;
		// The distance is uniform between min and max, so points cluster nearer the inner radius.
		// The integer cast truncates toward zero.
		double dist = min + rnd.nextDouble() * (max - min);
		BlockPos p = new BlockPos((int) (cx + Math.cos(ang) * dist), 0, (int) (cz + Math.sin(ang) * dist));
		// The Y is taken from the first free block above the highest motion-blocking non-leaf
		// block, so spawns never land on treetops.
		return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, p);
	}

	private Spawn() {
	}
}
