/*
 * Monster that stays frozen until it is revealed. The reveal state is a synced entity-data flag,
 * so clients see it too. The server reveals the mimic when a player who is not in creative or
 * spectator mode comes within 3.2 blocks (checked every fifth tick), or when the mimic takes any
 * damage. Reveal plays a sound and particles only once. Immobility and pushability both follow the
 * flag, and the flag is saved to NBT under "revealed".
 */
package com.beldatro.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Mimic — stands motionless until a player approaches within trigger range
 * (or hurts it). Then it reveals itself and rushes the player.
 */
public class MimicEntity extends Monster {

    /** Synced flag — server flips it when the mimic is revealed. */
    private static final EntityDataAccessor<Boolean> REVEALED =
            SynchedEntityData.defineId(MimicEntity.class, EntityDataSerializers.BOOLEAN);

    public MimicEntity(EntityType<? extends MimicEntity> t, Level l) {
        super(t, l);
        this.xpReward = 20;
    }

    public static AttributeSupplier.Builder attrs() {
        return RpgHumanoidMonster.base(45, 8, 0.28);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        // Defaults to false, so a newly spawned mimic starts hidden.
        b.define(REVEALED, false);
    }

    @Override
    protected void registerGoals() {
        // No wandering. Only attack stuff that comes to us.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // There is no wander goal, so once revealed it only chases what the target goals pick.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.15, false));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public boolean isRevealed() {
        return this.entityData.get(REVEALED);
    }

    /** Switch to attack mode. Plays the chest-open sound + a quick poof. */
    public void reveal() {
        // The early return lets the tick check and hurt both call this without repeating the sound
        // and particles.
        if (isRevealed()) return;
        this.entityData.set(REVEALED, true);
        // A null player means no nearby player is excluded from hearing the chest sound.
        this.level().playSound(null, this.blockPosition(),
                SoundEvents.CHEST_OPEN, SoundSource.HOSTILE, 1.0f, 0.6f);
        if (this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 0.5D, this.getZ(),
                    15, 0.4, 0.3, 0.4, 0.05);
        }
    }

    /** Pre-reveal we sit statue-still — immobile and not pushable. */
    @Override
    protected boolean isImmobile() {
        // Hidden means immobile no matter what. Once revealed, the vanilla rules decide.
        return !isRevealed() || super.isImmobile();
    }

    @Override
    public boolean isPushable() {
        // Hidden mimics can't be shoved. Revealed ones follow the vanilla rules.
        return isRevealed() && super.isPushable();
    }

    @Override
    public void tick() {
        super.tick();
        // Runs only on the server and only on every fifth tick, which keeps the player search
        // cheap. Clients learn of the reveal through the synced flag.
        if (!this.level().isClientSide && !isRevealed() && (tickCount % 5 == 0)) {
            Player near = this.level().getNearestPlayer(this, 3.2D);
            // Players in creative or spectator mode can walk up to it without revealing it.
            if (near != null && !near.isCreative() && !near.isSpectator()) {
                reveal();
                // First bite goes to whoever popped it
                this.setTarget(near);
            }
        }
    }

    @Override
    public boolean hurt(DamageSource src, float amt) {
        // Reveals before passing the damage on, so any hit on the server wakes it, even one that
        // super.hurt rejects.
        if (!this.level().isClientSide && !isRevealed()) {
            reveal();
        }
        return super.hurt(src, amt);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Persisting the flag keeps a revealed mimic revealed after a reload.
        tag.putBoolean("revealed", isRevealed());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key reads as false, so saves without the tag load the mimic as hidden.
        this.entityData.set(REVEALED, tag.getBoolean("revealed"));
    }
}
