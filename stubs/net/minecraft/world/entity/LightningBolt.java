// Stand-in for the game's LightningBolt: strikes once when it first ticks, hurting what stands close, then goes.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<LightningBolt> type, Level level) { super(type, level); }

    public void setVisualOnly(boolean v) { visualOnly = v; }

    @Override
    public void tick() {
        super.tick();
        if (!visualOnly && !level().isClientSide) {
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3))) {
                e.hurt(new DamageSource(DamageTypes.LIGHTNING_BOLT, this, null), 5);
            }
        }
        discard();
    }
}
