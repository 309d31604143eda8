// Stand-in for the game's LookAtPlayerGoal: faces the nearest entity of a class within range.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> lookAt;
    private final float range;
    private LivingEntity seen;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAt, float range) {
        this.mob = mob;
        this.lookAt = lookAt;
        this.range = range;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // The game's goal starts by chance, 2% per check by default, and faces any set target
        // instead.
        if (mob.getTarget() != null) return false;
        seen = mob.level().getEntitiesOfClass(lookAt, mob.getBoundingBox().inflate(range), e -> e != mob && e.isAlive()).stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return seen != null;
    }

    @Override
    public void tick() { mob.getLookControl().setLookAt(seen); }
}
