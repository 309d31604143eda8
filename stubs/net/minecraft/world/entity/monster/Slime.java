// Stand-in for the game's Slime: sized by setSize, hops at players, hurts those it touches, and splits into smaller ones when it dies.
package net.minecraft.world.entity.monster;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Slime extends Mob implements Enemy {
    private int size = 1;
    public float squish, oSquish;

    public Slime(EntityType<? extends Slime> type, Level level) { super(type, level); }

    @Override
    protected void registerGoals() {
        // It hops straight at its target; the touch, not a swing, does the harm.
        goalSelector.addGoal(2, new Goal() {
            @Override
            public boolean canUse() { return getTarget() != null && getTarget().isAlive(); }

            @Override
            public void tick() { getNavigation().moveTo(getTarget(), 1.0); }
        });
        // The game's slime also hunts iron golems, and players only within 4 blocks up or down.
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void playerTouch(Player player) {
        if (isDealsDamage()) dealDamage(player);
    }

    /** The smallest slimes are harmless. */
    protected boolean isDealsDamage() { return size > 1 && !level().isClientSide; }

    /** The touch hurts for the attack damage. */
    protected void dealDamage(LivingEntity target) {
        // The game's slime also needs the target within melee reach and in line of sight before
        // the touch hurts.
        if (isAlive()) target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    public void setSize(int size, boolean resetHealth) {
        this.size = Math.max(1, Math.min(127, size));
        set(Attributes.MAX_HEALTH, this.size * this.size);
        set(Attributes.MOVEMENT_SPEED, 0.2 + 0.1 * this.size);
        set(Attributes.ATTACK_DAMAGE, this.size);
        if (resetHealth) setHealth(getMaxHealth());
        xpReward = this.size;
    }

    private void set(net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> a, double v) {
        AttributeInstance i = getAttribute(a);
        if (i != null) i.setBaseValue(v);
    }

    public int getSize() { return size; }

    @Override
    public float getBbWidth() { return super.getBbWidth() * size; }

    @Override
    public float getBbHeight() { return super.getBbHeight() * size; }

    protected ParticleOptions getParticleType() { return ParticleTypes.ITEM_SLIME; }

    @Override
    public void die(DamageSource source) {
        boolean wasDead = isDeadFlag();
        super.die(source);
        if (wasDead || !isDeadFlag() || size <= 1 || level().isClientSide) return;
        int n = 2 + random.nextInt(3);
        for (int i = 0; i < n; i++) {
            Mob m = (Mob) getType().create(level());
            if (!(m instanceof Slime s)) return;
            s.setSize(size / 2, true);
            s.moveTo(getX() + (i % 2 - 0.5) * size / 4.0, getY() + 0.5, getZ() + (i / 2 - 0.5) * size / 4.0, random.nextFloat() * 360, 0);
            level().addFreshEntity(s);
        }
    }

    @Override
    public net.minecraft.nbt.CompoundTag save() {
        net.minecraft.nbt.CompoundTag t = super.save();
        // Stored as is here; the game writes size minus one under this key and adds one back on
        // load.
        t.putInt("Size", size);
        return t;
    }

    @Override
    public void load(net.minecraft.nbt.CompoundTag t) {
        setSize(t.getInt("Size"), false);
        super.load(t);
    }
}
