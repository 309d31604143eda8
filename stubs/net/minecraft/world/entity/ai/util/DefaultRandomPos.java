// Stand-in for the game's DefaultRandomPos: a random ground spot near the mob.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        double x = mob.getX() + mob.getRandom().nextInt(2 * horizontal + 1) - horizontal;
        double z = mob.getZ() + mob.getRandom().nextInt(2 * horizontal + 1) - horizontal;
        return new Vec3(x, mob.getY(), z);
    }

    private DefaultRandomPos() {}
}
