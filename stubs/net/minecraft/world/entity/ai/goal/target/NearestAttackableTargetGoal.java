// Stand-in for the game's NearestAttackableTargetGoal: takes the nearest matching entity in range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> type;
    private final Predicate<LivingEntity> filter;
    private final int interval;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) { this(mob, type, 10, mustSee, false, null); }

    /**
     * mustSee and mustReach are ignored here; the game's goal then demands line of sight and a
     * reachable path.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int interval, boolean mustSee, boolean mustReach,
            Predicate<LivingEntity> filter) {
        super(mob);
        this.type = type;
        this.filter = filter;
        this.interval = interval;
    }

    @Override
    public boolean canUse() {
        if (interval > 0 && mob.getRandom().nextInt(interval) != 0) return false;
        targetMob = mob.level().getEntitiesOfClass(type, mob.getBoundingBox().inflate(range()),
                        e -> valid(e) && (filter == null || filter.test(e))).stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return targetMob != null;
    }
}
