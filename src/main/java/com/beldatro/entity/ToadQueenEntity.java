package com.beldatro.entity;

import com.beldatro.Config;
import com.beldatro.registry.ModEntities;
import com.beldatro.world.Spawn;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Toad Queen boss. Extends {@link Monsters.GiantToad} so she inherits the vanilla Slime
 * hop / jump-AI engine. Tuned to "boss-grade" stats (huge HP, hard-hitting) and ships
 * with phase escalation, a ground slam and a boss bar.
 *
 * <p>At 66% she summons {@link Monsters.GiantToad} adds, at 33% a larger wave.</p>
 */
public class ToadQueenEntity extends Monsters.GiantToad {

    /**
     * The bar is shown only to players tracking her, through the seen-by-player hooks.
     */
    private final ServerBossEvent bar = new ServerBossEvent(
            Component.translatable("entity.beldatro.toad_queen"),
            BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * Phase only rises: 1 to 2 below 66%, and 2 to 3 below 33%. Each wave of adds spawns once per
     * transition.
     */
    private int phase = 1;
    /**
     * The first slam comes 120 AI steps after spawning.
     */
    private int slamCooldown = 120;

    public ToadQueenEntity(EntityType<? extends ToadQueenEntity> t, Level l) {
        super(t, l);
        // Together with removeWhenFarAway returning false, this keeps her from despawning.
        this.setPersistenceRequired();
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor lvl, DifficultyInstance d, MobSpawnType r, @Nullable SpawnGroupData data) {
        SpawnGroupData out = super.finalizeSpawn(lvl, d, r, data);
        // boss size
        this.setSize(7, true);
        // tune her stats AFTER size (setSize resets the max health)
        var hp = this.getAttribute(Attributes.MAX_HEALTH);
        // setSize(7) through GiantToad sets max health to 98 times the multiplier. This line
        // overwrites it with 420 times the multiplier.
        if (hp != null) hp.setBaseValue(420 * Config.MONSTER_HP_MULT.get());
        var atk = this.getAttribute(Attributes.ATTACK_DAMAGE);
        if (atk != null) atk.setBaseValue(9 * Config.MONSTER_DMG_MULT.get());
        // Refills health after max health has changed.
        this.setHealth(this.getMaxHealth());
        return out;
    }

    @Override public boolean removeWhenFarAway(double d) { return false; }

    @Override public void startSeenByPlayer(ServerPlayer p) { super.startSeenByPlayer(p); bar.addPlayer(p); }
    @Override public void stopSeenByPlayer(ServerPlayer p) { super.stopSeenByPlayer(p); bar.removePlayer(p); }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        bar.setProgress(this.getHealth() / this.getMaxHealth());
        float frac = this.getHealth() / this.getMaxHealth();
        // phase transitions summon giant toad adds
        if (phase == 1 && frac < 0.66f) {
            // The checks run in order, so one hit from above 66% to below 33% passes both in the
            // same step, spawning 3 adds and then 4.
            phase = 2;
            summon(3);
        }
        if (phase == 2 && frac < 0.33f) {
            phase = 3;
            summon(4); // 4 toads, plus faster slams
        }
        // periodic ground-slam AOE around the boss
        if (--slamCooldown <= 0) {
            // Slams every 160 steps in phases 1 and 2, and every 100 in phase 3.
            slamCooldown = phase == 3 ? 100 : 160;
            // The area is a box grown 7 blocks on every side of her hitbox, not a sphere.
            for (Player p : level().getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(7))) {
                if (p.isCreative() || p.isSpectator()) continue;
                p.hurt(this.damageSources().mobAttack(this), 8);
                Vec3 push = p.position().subtract(this.position()).normalize().scale(1.2);
                // Outward push of 1.2 horizontally with a fixed upward 0.6.
                p.setDeltaMovement(push.x, 0.6, push.z);
                // Marks the velocity for sending to the client, which moves the player; without
                // it, the push would not be felt.
                p.hurtMarked = true;
            }
        }
    }

    /** Drops {@code count} regular GiantToad adds around her via the shared spawn helper. */
    private void summon(int count) {
        // Spawning needs a ServerLevel.
        if (!(this.level() instanceof ServerLevel sl)) return;
        for (int i = 0; i < count; i++) {
            // Adds land within 4 blocks of her on X and Z.
            Monsters.GiantToad toad = Spawn.spawn(sl, ModEntities.GIANT_TOAD.get(),
                    this.getX() + (this.random.nextDouble() - 0.5) * 8,
                    this.getY(),
                    this.getZ() + (this.random.nextDouble() - 0.5) * 8);
            // Adds are aimed only when she has a target.
            if (toad != null && this.getTarget() != null) toad.setTarget(this.getTarget());
        }
    }

    @Override
    public void die(DamageSource src) {
        // Pays 700 XP, 1800 gold, 12 guild and 6 city reputation.
        BossRewards.onDefeated(this, 700, 1800, 12);
        // Revert to size-1 slime so vanilla death handling does NOT run the split logic
        this.setSize(1, false);
        super.die(src);
    }
}
