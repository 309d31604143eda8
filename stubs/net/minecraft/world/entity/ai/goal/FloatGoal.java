// Stand-in for the game's FloatGoal: there is no water to swim in here, so it never runs.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) {
    }

    @Override
    public boolean canUse() { return false; }
}
