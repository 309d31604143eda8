// Stand-in for the game's ProjectileUtil: the first entity a segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    public static @Nullable EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        EntityHitResult best = null;
        double bestD = Double.MAX_VALUE;
        for (Entity e : level.getEntitiesOfClass(Entity.class, box, e -> e != shooter && filter.test(e))) {
            Vec3 hit = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (hit != null && from.distanceToSqr(hit) < bestD) {
                bestD = from.distanceToSqr(hit);
                best = new EntityHitResult(e, hit);
            }
        }
        return best;
    }

    private ProjectileUtil() {}
}
