// Stand-in for the game's RandomLookAroundGoal: now and then turns the idle mob a little.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() { return mob.getRandom().nextFloat() < 0.02F; }

    @Override
    public boolean canContinueToUse() { return false; }

    @Override
    public void start() { mob.setYRot(mob.getYRot() + (mob.getRandom().nextFloat() - 0.5F) * 90); }
}
