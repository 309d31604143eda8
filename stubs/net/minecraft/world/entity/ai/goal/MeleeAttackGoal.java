// Stand-in for the game's MeleeAttackGoal: walks to the target and hits it once in reach, every 20 ticks.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class MeleeAttackGoal extends Goal {
    private final Mob mob;
    private final double speed;
    private int cooldown;

    /**
     * followIfNotSeen is ignored here; the game's goal uses it to keep chasing a target it cannot
     * see.
     */
    public MeleeAttackGoal(Mob mob, double speed, boolean followIfNotSeen) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive();
    }

    @Override
    public void stop() { mob.getNavigation().stop(); }

    @Override
    public void tick() {
        LivingEntity t = mob.getTarget();
        if (t == null) return;
        mob.getLookControl().setLookAt(t);
        double reach = mob.getBbWidth() * 2 * mob.getBbWidth() * 2 + t.getBbWidth();
        if (cooldown > 0) cooldown--;
        if (mob.distanceToSqr(t) <= Math.max(reach, 2.25)) {
            mob.getNavigation().stop();
            if (cooldown <= 0) {
                cooldown = 20;
                mob.doHurtTarget(t);
            }
        } else {
            mob.getNavigation().moveTo(t, speed);
        }
    }
}
