// Stand-in for the game's TargetGoal: keeps a target while it lives and stays in follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected LivingEntity targetMob;

    protected TargetGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    protected double range() {
        return mob.getAttribute(Attributes.FOLLOW_RANGE) == null ? 16 : mob.getAttributeValue(Attributes.FOLLOW_RANGE);
    }

    protected boolean valid(LivingEntity e) {
        return e != null && e != mob && e.isAlive() && e.level() == mob.level()
                && !(e instanceof Player p && (p.isCreative() || p.isSpectator()));
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        // The game's check also drops teammates and, when sight is required, a target unseen for
        // too long.
        return valid(t) && mob.distanceToSqr(t) <= range() * range();
    }

    @Override
    public void start() { mob.setTarget(targetMob); }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }
}
