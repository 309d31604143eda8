/*
 * Runs skills on the server. cast checks a learned skill against class usability, incapacitation,
 * cooldown and mana. It then builds a SkillCtx at the player's skill level and runs the action.
 * Mana and cooldown are charged only when the action returns true, after which data is synced.
 * castStaff is a fixed four-mana bolt with no skill lookup or cooldown.
 */
package com.beldatro.skill;

import com.beldatro.Config;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.rpg.RpgManager;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

/** Server-side cast logic. */
public final class SkillExecutor {

    public static void cast(ServerPlayer p, String skillId) {
        PlayerRpgData d = RpgManager.data(p);
        Skill s = Skills.get(skillId);
        // Unknown, actionless or unlearned skills fail silently.
        if (s == null || s.action() == null || !d.skills.contains(skillId)) return;
        if (!Skills.usable(d, s)) {
            RpgManager.bar(p, "Your current class cannot use %s.", s.name());
            return;
        }
        long now = p.level().getGameTime();
        if (now < d.incapacitatedUntil) { RpgManager.bar(p, "You are incapacitated!"); return; }
        long readyAt = d.cooldowns.getOrDefault(skillId, 0L);
        if (readyAt > now) {
            // Remaining ticks are shown as seconds: 30 ticks gives 30 / 20 + 1 = 2, and 40 ticks
            // gives 3.
            RpgManager.bar(p, "%s is recharging: %ds", s.name(), (readyAt - now) / 20 + 1);
            return;
        }
        if (d.mana < s.mana()) { RpgManager.bar(p, "Not enough mana (%d)", s.mana()); return; }

        SkillCtx ctx = new SkillCtx(p, d);
        // Set before the action runs so spell and phys scale with the learned level.
        ctx.slv = d.skillLevel(skillId);
        if (s.action().cast(ctx)) {
            d.mana = Math.max(0, d.mana - s.mana());
            // higher skill levels shorten the cooldown, down to 55%
            double cdMul = Math.max(0.55, 1.0 - 0.09 * (ctx.slv - 1));
            // The cooldown is stored as the absolute game tick at which the skill becomes ready.
            d.cooldowns.put(skillId, now + (long) (s.cooldown() * Config.COOLDOWN_MULT.get() * cdMul));
            RpgManager.sync(p);
        }
    }

    /** Basic staff bolt. */
    public static boolean castStaff(ServerPlayer p) {
        PlayerRpgData d = RpgManager.data(p);
        if (p.level().getGameTime() < d.incapacitatedUntil) return false;
        if (d.mana < 4) { RpgManager.bar(p, "Not enough mana"); return false; }
        SkillCtx ctx = new SkillCtx(p, d);
        SkillCtx.Hit h = ctx.ray(24);
        Vec3 from = p.getEyePosition().add(p.getLookAngle().scale(0.8)).add(0, -0.2, 0);
        ctx.beam(from, h.end(), ParticleTypes.END_ROD);
        // slv stays at 1 here, so damage is 3 + 2.5 times unscaled spell power.
        if (h.target() != null) ctx.magic(h.target(), (float) (3 + 2.5 * ctx.spell()));
        ctx.sound(SoundEvents.EVOKER_CAST_SPELL, 1.4f);
        // Mana is spent even when the bolt hits nothing.
        d.mana -= 4;
        RpgManager.sync(p);
        return true;
    }

    private SkillExecutor() {}
}
