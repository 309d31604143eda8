// Stand-in for the game's HurtByTargetGoal: turns on whoever last hurt the mob.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;

public class HurtByTargetGoal extends TargetGoal {
    private int seenTimestamp;

    /**
     * The classes are ignored here; the game's goal skips attackers of those classes.
     */
    public HurtByTargetGoal(net.minecraft.world.entity.Mob mob, Class<?>... ignored) { super(mob); }

    @Override
    public boolean canUse() {
        LivingEntity by = mob.getLastHurtByMob();
        if (mob.getLastHurtByMobTimestamp() == seenTimestamp || !valid(by)) return false;
        targetMob = by;
        return true;
    }

    @Override
    public void start() {
        seenTimestamp = mob.getLastHurtByMobTimestamp();
        super.start();
    }
}
