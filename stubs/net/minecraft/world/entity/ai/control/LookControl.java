// Stand-in for the game's LookControl: turns the mob to face what it is told to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(Entity e) { mob.lookAt(e.getEyePosition()); }

    public void setLookAt(double x, double y, double z) { mob.lookAt(new net.minecraft.world.phys.Vec3(x, y, z)); }
}
