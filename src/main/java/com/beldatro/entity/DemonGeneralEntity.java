/*
 * Multi-phase boss built on RpgHumanoidMonster. A boss bar follows its health and is added or
 * removed as each player starts or stops seeing it. On every server AI step that has a target, it
 * runs three abilities gated by health: a flame bolt on a cooldown, a teleport beside the target
 * below 66% health, and a single summon of three demons below 33%. On death it pays rewards
 * through BossRewards before the normal death handling runs.
 */
package com.beldatro.entity;

import com.beldatro.registry.ModEntities;
import com.beldatro.world.Spawn;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * World boss — Demon General. Flame bolts, teleports when low, and at &lt;1/3 HP
 * summons a demon escort. A real multi-phase fight: ranged + melee + adds.
 */
public class DemonGeneralEntity extends RpgHumanoidMonster {
    private final ServerBossEvent bar = new ServerBossEvent(
            Component.translatable("entity.beldatro.demon_general"), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * Both cooldowns count AI steps. The first bolt can come after 80 steps, and each teleport
     * waits 200.
     */
    private int boltCd = 80, tpCd = 200;
    /**
     * Set when the escort is summoned, so the summon fires only once for this entity.
     */
    private boolean summoned;

    public DemonGeneralEntity(EntityType<? extends DemonGeneralEntity> t, Level l) {
        super(t, l, "demon_general", 1.55f);
        this.xpReward = 80;
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder attrs() {
        return base(480, 12, 0.30).add(Attributes.KNOCKBACK_RESISTANCE, 0.9);
    }
    @Override @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor l, DifficultyInstance d, MobSpawnType r, @Nullable SpawnGroupData s) {
        SpawnGroupData data = super.finalizeSpawn(l, d, r, s);
        // Refills health after the superclass spawn setup, so the boss starts at its full maximum
        // health.
        this.setHealth(this.getMaxHealth());
        return data;
    }
    @Override protected Item weapon() { return Items.NETHERITE_SWORD; }
    @Override public boolean removeWhenFarAway(double d) { return false; }

    @Override public void startSeenByPlayer(ServerPlayer p) { super.startSeenByPlayer(p); bar.addPlayer(p); }
    @Override public void stopSeenByPlayer(ServerPlayer p) { super.stopSeenByPlayer(p); bar.removePlayer(p); }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // Updated before the target check, so the bar tracks health even when the boss has no
        // target.
        bar.setProgress(this.getHealth() / this.getMaxHealth());
        LivingEntity t = this.getTarget();
        if (t == null || !(this.level() instanceof ServerLevel sl)) return;
        // With a base maximum of 480, a health of 150 gives a frac of about 0.31, which enables
        // both the faster bolt and the teleport.
        float frac = this.getHealth() / this.getMaxHealth();

        // flame bolt
        if (--boltCd <= 0 && hasLineOfSight(t) && this.distanceToSqr(t) < 26 * 26) {
            // The cooldown is decremented first in the condition, so it keeps dropping while the
            // target is out of sight or beyond 26 blocks. The bolt then fires on the first step
            // where both checks pass. Below a third of health it reloads in 45 steps instead of
            // 80.
            boltCd = frac < 0.33f ? 45 : 80;
            Vec3 from = this.getEyePosition(), to = t.getEyePosition();
            Vec3 step = to.subtract(from).normalize().scale(0.8);
            Vec3 p = from;
            // Draws one flame every 0.8 blocks along the line between the eyes, so a target 8
            // blocks away gets about ten particles.
            for (double d = 0; d < from.distanceTo(to); d += 0.8) {
                sl.sendParticles(ParticleTypes.FLAME, p.x, p.y, p.z, 1, 0.02, 0.02, 0.02, 0.0);
                p = p.add(step);
            }
            // The damage is applied directly to the target. The particle trail only shows the
            // bolt.
            t.hurt(this.damageSources().mobAttack(this), 9);
            t.igniteForSeconds(5);
        }
        // teleport when below 2/3 hp
        if (frac < 0.66f && --tpCd <= 0) {
            // Because of short-circuit evaluation, tpCd only counts down once health is below 66%.
            // The first teleport therefore comes 200 steps after crossing that threshold.
            tpCd = 200;
            sl.sendParticles(ParticleTypes.PORTAL, this.getX(), this.getY() + 1, this.getZ(), 40, 0.5, 1, 0.5, 0.3);
            // Lands within 3 blocks of the target on x and z, at the target's height.
            this.moveTo(t.getX() + (random.nextDouble() - 0.5) * 6, t.getY(), t.getZ() + (random.nextDouble() - 0.5) * 6);
        }
        // summon escort at low hp, once
        if (frac < 0.33f && !summoned) {
            // Set before spawning, so the summon never repeats, even if some of the spawns return
            // null.
            summoned = true;
            for (int i = 0; i < 3; i++) {
                // nextInt(7) - 3 gives an offset from -3 to 3 blocks on each axis.
                Monsters.Demon demon = Spawn.spawn(sl, ModEntities.DEMON.get(),
                        this.getX() + random.nextInt(7) - 3, this.getY(), this.getZ() + random.nextInt(7) - 3);
                // Spawn.spawn can return null. Any demon that does spawn is aimed at the boss's
                // current target.
                if (demon != null) demon.setTarget(t);
            }
        }
    }

    @Override
    public void die(DamageSource src) {
        // Rewards are paid before super.die, while the boss is still at its death position for the
        // 70-block radius check.
        BossRewards.onDefeated(this, 900, 2500, 15);
        super.die(src);
    }
}
