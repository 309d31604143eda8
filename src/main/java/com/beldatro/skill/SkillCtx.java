/*
 * Wraps a server-side caster (player, level and RPG data) with the helpers that skill actions use
 * to pick targets, deal damage and show effects. Damage scaling multiplies the caster's RpgStats
 * power by a config factor and by the skill level in slv, which callers set after construction.
 * Targeting in ray and foesNear both go through isFoe. Magic damage also turns an idle mob against
 * the caster. Particles and sounds go through the server level so nearby clients receive them.
 */
package com.beldatro.skill;

import com.beldatro.Config;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.entity.CompanionEntity;
import com.beldatro.entity.TownNpcEntity;
import com.beldatro.rpg.RpgManager;
import com.beldatro.rpg.RpgStats;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Helper handed to every active skill implementation. */
public final class SkillCtx {
    public final ServerPlayer p;
    public final ServerLevel level;
    public final PlayerRpgData d;
    /**
     * Skill level used by spell and phys scaling; the default of 1 adds no bonus.
     */
    public int slv = 1;

    public SkillCtx(ServerPlayer p, PlayerRpgData d) {
        this.p = p;
        this.d = d;
        this.level = p.serverLevel();
    }

    /**
     * Each level above 1 adds 25% of the base: at slv 3 the factor is 1 + 0.25 * 2 = 1.5, applied
     * on top of RpgStats power and SKILL_DMG_MULT.
     */
    public double spell() { return RpgStats.spellPower(p, d)
            * Config.SKILL_DMG_MULT.get() * (1 + 0.25 * (slv - 1)); }
    public double phys() { return RpgStats.physPower(p, d)
            * Config.SKILL_DMG_MULT.get() * (1 + 0.25 * (slv - 1)); }

    /**
     * Rejects dead entities, the caster, every Player, town NPCs and companions, so only other
     * living entities can be struck.
     */
    public boolean isFoe(Entity e) {
        return e instanceof LivingEntity le && le.isAlive() && e != p
                && !(e instanceof Player) && !(e instanceof TownNpcEntity)
                && !(e instanceof CompanionEntity);
    }

    /** Result of a raytrace: the first foe hit (or null) and the end point. */
    public record Hit(LivingEntity target, Vec3 end) {}

    /** Raytrace for the first foe in the look direction within {@code range}. */
    public Hit ray(double range) {
        Vec3 start = p.getEyePosition();
        Vec3 dir = p.getLookAngle();
        Vec3 end = start.add(dir.scale(range));
        BlockHitResult bhr = level.clip(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        // Cuts the ray at the first block collider so entities behind walls cannot be picked;
        // fluids do not stop it.
        if (bhr.getType() != HitResult.Type.MISS) end = bhr.getLocation();
        // getEntityHitResult only tests entities inside this box, so it is swept along the whole
        // look vector and padded by one block.
        AABB box = p.getBoundingBox().expandTowards(dir.scale(range)).inflate(1.0);
        EntityHitResult ehr = ProjectileUtil.getEntityHitResult(level, p, start, end, box,
                e -> isFoe(e));
        if (ehr != null && ehr.getEntity() instanceof LivingEntity le) {
            return new Hit(le, ehr.getLocation());
        }
        // On a miss, end is either the block hit point or the full-range point, which callers use
        // as the beam endpoint.
        return new Hit(null, end);
    }

    /** Hostile foes within a sphere around a centre point. */
    public List<LivingEntity> foesNear(Vec3 c, double r) {
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(c, c).inflate(r))) {
            // The query box is a cube, so the squared-distance test trims it to a sphere.
            // Requiring Enemy also limits results to hostile mobs, which ray does not require.
            if (isFoe(e) && e instanceof Enemy && e.position().distanceToSqr(c) <= r * r) out.add(e);
        }
        return out;
    }

    /** Players + companions owned by the caster within range; self always included. */
    public List<LivingEntity> allies(double r) {
        List<LivingEntity> out = new ArrayList<>();
        // The caster is added first and skipped in the loop so it appears exactly once.
        out.add(p);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(r))) {
            if (e == p) continue;
            // Any player inside the box qualifies; companions qualify only when owned by the
            // caster. The range is a box around the caster's bounding box, not a sphere.
            if (e instanceof Player) out.add(e);
            else if (e instanceof CompanionEntity ce && ce.isOwnedBy(p)) out.add(e);
        }
        return out;
    }

    public void magic(LivingEntity t, float amount) {
        t.hurt(level.damageSources().indirectMagic(p, p), amount);
        // Only mobs with no current target are redirected, so an existing target is kept.
        if (t instanceof Mob m && m.getTarget() == null) m.setTarget(p);
    }

    public void physical(LivingEntity t, float amount) {
        t.hurt(level.damageSources().playerAttack(p), amount);
    }

    public void say(String en, Object... args) { RpgManager.bar(p, en, args); }

    public void particles(ParticleOptions o, Vec3 pos, int n, double spread, double speed) {
        // The same spread is used on all three axes.
        level.sendParticles(o, pos.x, pos.y, pos.z, n, spread, spread, spread, speed);
    }

    /** Small particle line from a to b (server sends beam for clients). */
    public void beam(Vec3 from, Vec3 to, ParticleOptions o) {
        Vec3 delta = to.subtract(from);
        double len = delta.length();
        // Points closer than 0.1 blocks draw nothing.
        if (len < 0.1) return;
        Vec3 step = delta.normalize().scale(0.6);
        Vec3 cur = from;
        // One particle every 0.6 blocks, starting at from; a 3.0-block line gives five particles
        // at 0, 0.6, 1.2, 1.8 and 2.4.
        for (double i = 0; i < len; i += 0.6) {
            level.sendParticles(o, cur.x, cur.y, cur.z, 1, 0.02, 0.02, 0.02, 0.0);
            cur = cur.add(step);
        }
    }

    public void sound(SoundEvent s, float pitch) {
        // A null player sends the sound to everyone nearby, the caster included, at the caster's
        // position.
        level.playSound(null, p.getX(), p.getY(), p.getZ(), s,
                SoundSource.PLAYERS, 1f, pitch);
    }
}
