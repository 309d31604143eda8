// Stand-in for the game's PathNavigation: walks straight toward a point, or to where an entity stood when asked, a step each tick.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private boolean toEntity;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        toEntity = false;
        this.speed = speed;
        return true;
    }

    public boolean moveTo(Entity e, double speed) {
        target = e.position();
        toEntity = true;
        this.speed = speed;
        return true;
    }

    public boolean isDone() { return target == null; }

    public void stop() { target = null; }

    public void tick() {
        if (target == null) return;
        Vec3 d = target.subtract(mob.position());
        double dist = d.length();
        AttributeInstance ms = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        double step = Math.max(0.05, (ms == null ? 0.25 : ms.getValue()) * speed);
        if (dist <= Math.max(step, toEntity ? 1.0 : 0.5)) {
            if (!toEntity) mob.setPos(target.x, target.y, target.z);
            stop();
            return;
        }
        // Steps along the straight line to the target; the game's navigation instead follows a
        // computed path around blocks.
        Vec3 s = d.scale(step / dist);
        mob.setPos(mob.getX() + s.x, mob.getY() + s.y, mob.getZ() + s.z);
        mob.lookAt(target.add(0, mob.getEyeHeight(), 0));
    }
}
