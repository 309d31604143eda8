/*
 * Builds a registry of skills keyed by id, filled once by the static initializer in declaration
 * order, and answers lookup, usability and learnability checks against a player's RPG data. Active
 * skills are lambdas over a skill context that ray-casts, damages foes, buffs allies, plays sounds
 * and spawns particles. Each lambda returns false when it aborts, as with no target in range, and
 * true otherwise. Passives carry only stat bonuses and have no action. The ultimate "explosion" is
 * a separate method that drains all mana at once, then runs its incantation, blast and aftermath
 * through delayed scheduler tasks.
 */
package com.beldatro.skill;

import com.beldatro.Config;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.rpg.RpgClasses;
import com.beldatro.rpg.RpgManager;
import com.beldatro.rpg.RpgStats;
import com.beldatro.rpg.Stat;
import com.beldatro.util.Lang;
import com.beldatro.util.Scheduler;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Skills registry. */
public final class Skills {

    /**
     * Insertion order is kept, so all() iterates skills in the order they are registered below. A
     * repeated id would replace the earlier skill's value but keep its original position.
     */
    private static final Map<String, Skill> ALL = new LinkedHashMap<>();

    /**
     * Returns null for an unknown id.
     */
    public static Skill get(String id) { return ALL.get(id); }
    public static Collection<Skill> all() { return ALL.values(); }

    /** Can this player use a skill? Perk flag or class line. */
    public static boolean usable(PlayerRpgData d, Skill s) {
        // Either grant is enough: a flag string "perk_skill:" followed by the id, or the skill's
        // group being among the lines of the player's class. Level, skill points and parent are
        // not checked here.
        return d.flags.contains("perk_skill:" + s.id()) || RpgClasses.lines(d.classId).contains(s.group());
    }

    /**
     * Checks run in order: the skill must not be known yet, the level must reach minLevel, there
     * must be enough skill points, the group must be in the class lines, and the parent must be
     * absent (null or empty) or already learned. Perk flags do not count here, and nothing is
     * deducted.
     */
    public static boolean canLearn(PlayerRpgData d, Skill s) {
        if (d.skills.contains(s.id())) return false;
        if (d.level < s.minLevel() || d.skillPoints < s.spCost()) return false;
        if (!RpgClasses.lines(d.classId).contains(s.group())) return false;
        return s.parent() == null || s.parent().isEmpty() || d.skills.contains(s.parent());
    }

    // ---- registry helpers ----
    private static void reg(Skill s) { ALL.put(s.id(), s); }

    /**
     * The given cooldown is scaled by 2.5 and truncated, so 80 becomes 200 and 1200 becomes 3000.
     * Active skills never carry stat bonuses. Most callers pass a null parent, which canLearn
     * treats like an empty one.
     */
    private static void active(String id, String name, String desc, String group, int min, int sp,
                               String parent, int manaCost, int baseCooldown, Skill.Action a) {
        reg(new Skill(id, name, desc, group, Skill.Type.ACTIVE, min, sp, parent,
                manaCost, (int) (baseCooldown * 2.5), Map.of(), a));
    }

    private static void passive(String id, String name, String desc, String group, int min, int sp,
                                Map<Stat, Integer> b) {
        // Passives always get an empty parent, zero mana cost, zero cooldown and a null action.
        reg(new Skill(id, name, desc, group, Skill.Type.PASSIVE, min, sp, "", 0, 0, b, null));
    }

    // ========================================================================
    // Helpers
    // ========================================================================
    private static void effect(LivingEntity e, Holder<MobEffect> eff, int ticks, int amp) {
        e.addEffect(new MobEffectInstance(eff, ticks, amp));
    }

    static {
        // ---------------------------------------------------------------- Universal
        active("create_water", "Create Water",
                "The most useless skill in the world. Soaks the target (slow) or puts out fire.",
                "general", 1, 1, null, 2, 80, c -> {
                    // Only a target within 6 blocks is soaked and extinguished. With no target the
                    // caster extinguishes itself instead. True is returned either way.
                    var hit = c.ray(6);
                    if (hit.target() != null) {
                        effect(hit.target(), MobEffects.MOVEMENT_SLOWDOWN, 60, 0);
                        hit.target().clearFire();
                        c.particles(ParticleTypes.SPLASH, hit.target().position().add(0, 1, 0), 25, 0.4, 0.1);
                    } else {
                        c.p.clearFire();
                        c.particles(ParticleTypes.SPLASH, c.p.position().add(0, 1, 0), 25, 0.4, 0.1);
                    }
                    c.sound(SoundEvents.BUCKET_EMPTY, 1.2f);
                    return true;
                });

        // ---------------------------------------------------------------- Warrior line
        active("power_strike", "Power Strike", "Heavy melee blow.", "warrior", 1, 1, null, 6, 80, c -> {
            var hit = c.ray(4.5);
            if (hit.target() == null) { c.say("No target in range."); return false; }
            // Damage is 6 + 4 × phys, so a phys of 1.5 gives 12.
            c.physical(hit.target(), (float) (6 + 4 * c.phys()));
            var look = c.p.getLookAngle();
            // Passing the negated look components pushes the target away from the caster along the
            // look direction.
            hit.target().knockback(0.9, -look.x, -look.z);
            c.particles(ParticleTypes.CRIT, hit.target().position().add(0, 1, 0), 15, 0.3, 0.2);
            return true;
        });

        active("shield_bash", "Shield Bash", "Stuns the target (slowness and weakness).", "warrior", 4, 2,
                null, 8, 160, c -> {
                    var hit = c.ray(4);
                    if (hit.target() == null) { c.say("No target in range."); return false; }
                    c.physical(hit.target(), (float) (3 + 2 * c.phys()));
                    // Slowness IV for 4 seconds and Weakness II for 5 seconds.
                    effect(hit.target(), MobEffects.MOVEMENT_SLOWDOWN, 80, 3);
                    effect(hit.target(), MobEffects.WEAKNESS, 100, 1);
                    return true;
                });

        active("berserk", "Berserk", "Ultimate: strength and speed for 15s, then exhaustion.", "warrior",
                10, 4, "power_strike", 25, 1200, c -> {
                    effect(c.p, MobEffects.DAMAGE_BOOST, 300, 1);
                    effect(c.p, MobEffects.MOVEMENT_SPEED, 300, 0);
                    effect(c.p, MobEffects.DAMAGE_RESISTANCE, 300, 0);
                    c.sound(SoundEvents.RAVAGER_ROAR, 1f);
                    // The player is held in a local so the delayed task can reach it after the
                    // cast returns.
                    ServerPlayer p = c.p;
                    // The 300-tick delay matches the buff duration, so exhaustion follows the
                    // buffs ending. It is skipped if the player has died.
                    Scheduler.later(300, () -> {
                        if (p.isAlive()) {
                            effect(p, MobEffects.MOVEMENT_SLOWDOWN, 120, 1);
                            RpgManager.bar(p, "Post-Berserk exhaustion...");
                        }
                    });
                    return true;
                });

        passive("toughness", "Toughness", "+3 VIT.", "warrior", 3, 2, Map.of(Stat.VIT, 3));

        // ---------------------------------------------------------------- Knight line
        active("guard_stance", "Guard Stance", "Defensive stance: resistance and absorption.", "knight",
                1, 1, null, 10, 300, c -> {
                    // Resistance II and Absorption II for 8 seconds.
                    effect(c.p, MobEffects.DAMAGE_RESISTANCE, 160, 1);
                    effect(c.p, MobEffects.ABSORPTION, 160, 1);
                    return true;
                });

        // ---------------------------------------------------------------- Mage line
        active("fireball", "Fireball", "Fireball in a straight line with area damage.", "mage", 1, 1,
                null, 10, 40, c -> {
                    var hit = c.ray(24);
                    // The beam starts 0.8 blocks ahead of the eyes along the look vector.
                    Vec3 from = c.p.getEyePosition().add(c.p.getLookAngle().scale(0.8));
                    c.beam(from, hit.end(), ParticleTypes.FLAME);
                    // Area damage centres on the ray's end point, so it lands at the end of the
                    // 24-block ray even when no entity was hit.
                    for (LivingEntity e : c.foesNear(hit.end(), 2.5)) {
                        c.magic(e, (float) (5 + 4 * c.spell()));
                        e.igniteForSeconds(4);
                    }
                    c.particles(ParticleTypes.EXPLOSION, hit.end(), 3, 0.5, 0);
                    c.sound(SoundEvents.BLAZE_SHOOT, 1f);
                    return true;
                });

        active("ice_lance", "Ice Lance", "Ice lance that freezes and slows.", "mage", 3, 2, null,
                12, 50, c -> {
                    var hit = c.ray(26);
                    Vec3 from = c.p.getEyePosition().add(c.p.getLookAngle().scale(0.8));
                    c.beam(from, hit.end(), ParticleTypes.SNOWFLAKE);
                    if (hit.target() != null) {
                        c.magic(hit.target(), (float) (5 + 3 * c.spell()));
                        effect(hit.target(), MobEffects.MOVEMENT_SLOWDOWN, 80, 2);
                        // Frozen ticks are set alongside Slowness III for 4 seconds.
                        hit.target().setTicksFrozen(140);
                    }
                    c.sound(SoundEvents.GLASS_BREAK, 1.3f);
                    return true;
                });

        active("lightning", "Lightning", "Lightning that strikes your enemies.", "mage", 6, 3, "fireball",
                18, 100, c -> {
                    var hit = c.ray(28);
                    // create can return null, so the bolt is only spawned when one exists. Being
                    // visual only, it deals no vanilla damage or fire.
                    var bolt = EntityType.LIGHTNING_BOLT.create(c.level);
                    if (bolt != null) {
                        bolt.moveTo(hit.end());
                        bolt.setVisualOnly(true);
                        c.level.addFreshEntity(bolt);
                    }
                    // All damage comes from this loop: 10 + 5 × spell to each foe within 3.5
                    // blocks of the end point.
                    for (LivingEntity e : c.foesNear(hit.end(), 3.5)) c.magic(e, (float) (10 + 5 * c.spell()));
                    return true;
                });

        active("barrier", "Barrier", "Magic barrier: absorption and resistance.", "mage", 5, 2, null,
                15, 400, c -> {
                    effect(c.p, MobEffects.ABSORPTION, 200, 2);
                    effect(c.p, MobEffects.DAMAGE_RESISTANCE, 100, 1);
                    c.particles(ParticleTypes.ENCHANT, c.p.position().add(0, 1, 0), 40, 0.6, 0.5);
                    return true;
                });

        passive("mana_focus", "Mana Focus", "+4 MAG.", "mage", 4, 2, Map.of(Stat.MAG, 4));

        // Registered directly rather than through active(), so its 6000 cooldown is not scaled by
        // 2.5 and its mana cost is 0. Mana is handled inside explosion() instead.
        reg(new Skill("explosion", "EXPLOSION!",
                "Consumes ALL mana (min. 45). Huge damage and area. You are incapacitated afterwards.",
                "archwizard", Skill.Type.ULTIMATE, 15, 8, "", 0, 6000, Map.of(), Skills::explosion));

        // ---------------------------------------------------------------- Priest line
        active("heal", "Heal", "Heals you and nearby allies.", "priest", 1, 1, null, 10, 60, c -> {
            // The heal amount is computed once and applied equally to every ally within 6 blocks.
            float amt = (float) (6 + 3 * c.spell());
            for (LivingEntity e : c.allies(6)) {
                e.heal(amt);
                c.particles(ParticleTypes.HEART, e.position().add(0, 1.5, 0), 5, 0.3, 0);
            }
            c.sound(SoundEvents.PLAYER_LEVELUP, 1.6f);
            return true;
        });

        active("blessing", "Blessing", "Regeneration and strength for allies.", "priest", 4, 2, "heal",
                20, 400, c -> {
                    for (LivingEntity e : c.allies(8)) {
                        effect(e, MobEffects.REGENERATION, 400, 0);
                        effect(e, MobEffects.DAMAGE_BOOST, 400, 0);
                    }
                    return true;
                });

        active("purification", "Purification", "Removes bad effects and hurts undead.", "priest", 6, 3,
                "heal", 18, 120, c -> {
                    for (LivingEntity e : c.allies(6)) {
                        // Iterates a snapshot because removeEffect changes the live effect
                        // collection being looped over. Only effects in the HARMFUL category are
                        // removed.
                        for (var ei : List.copyOf(e.getActiveEffects())) {
                            if (ei.getEffect().value().getCategory() == MobEffectCategory.HARMFUL)
                                e.removeEffect(ei.getEffect());
                        }
                    }
                    for (LivingEntity e : c.foesNear(c.p.position(), 8)) {
                        // Only undead foes within 8 blocks of the caster take damage; other foes
                        // are untouched.
                        if (e.getType().is(EntityTypeTags.UNDEAD))
                            c.magic(e, (float) (10 + 6 * c.spell()));
                    }
                    c.particles(ParticleTypes.END_ROD, c.p.position().add(0, 1, 0), 50, 1.5, 0.1);
                    return true;
                });

        // ---------------------------------------------------------------- Archer line
        active("snipe", "Snipe", "Precise long-range arrow.", "archer", 1, 1, null, 5, 120, c -> {
            // The 100-block ray reaches far beyond every other skill's range. The beam is drawn
            // even on a miss.
            var hit = c.ray(100);
            Vec3 from = c.p.getEyePosition().add(c.p.getLookAngle().scale(0.8));
            c.beam(from, hit.end(), ParticleTypes.CRIT);
            if (hit.target() != null) c.physical(hit.target(), (float) (6 + 3 * c.phys()));
            c.sound(SoundEvents.ARROW_SHOOT, 1f);
            return true;
        });

        // ---------------------------------------------------------------- Thief line
        active("steal", "Steal", "Tries to steal Eris from a monster. Depends on Luck.", "thief", 2, 2,
                null, 8, 100, c -> {
                    var hit = c.ray(5);
                    if (hit.target() == null) { c.say("No target in your sights."); return false; }
                    // The chance is 0.30 + 0.015 per effective LUCK point, capped at 0.85. For
                    // example, LUCK 10 gives 0.45, and the cap is reached from about 37 LUCK.
                    double chance = Math.min(0.85, 0.30 + RpgStats.eff(c.p, c.d, Stat.LUCK) * 0.015);
                    if (c.p.getRandom().nextDouble() < chance) {
                        // A base of 20–79 is scaled by 1 + level/8. For example, a base of 50 at
                        // level 12 gives 50 × 2.5 = 125 Eris.
                        long g = (long) ((20 + c.p.getRandom().nextInt(60)) * (1 + c.d.level / 8.0));
                        RpgManager.addMoney(c.p, g);
                        c.say("Stole %d Eris!", g);
                    } else {
                        // On failure a Mob target switches aggro to the caster. The skill still
                        // returns true.
                        if (hit.target() instanceof Mob m) m.setTarget(c.p);
                        c.say("Failed! The monster is furious.");
                    }
                    return true;
                });

        active("stealth", "Stealth", "Become invisible and fast for 8s.", "thief", 4, 2, null, 12, 300, c -> {
            effect(c.p, MobEffects.INVISIBILITY, 160, 0);
            effect(c.p, MobEffects.MOVEMENT_SPEED, 160, 0);
            return true;
        });

        // ---------------------------------------------------------------- Movement skill (general)
        active("dash", "Dash", "Quick burst forward.", "general", 1, 1, null, 6, 60, c -> {
            Vec3 l = c.p.getLookAngle();
            // Sets the velocity directly: 1.8 × the horizontal look components with a fixed upward
            // 0.25, replacing the current motion. hurtMarked makes the server send the new
            // velocity to the client.
            c.p.setDeltaMovement(l.x * 1.8, 0.25, l.z * 1.8);
            c.p.hurtMarked = true;
            return true;
        });
    }

    // ========================================================================
    // EXPLOSION: staged ritual, ~2.5s incantation, all mana, incapacitated aftermath
    // ========================================================================
    private static boolean explosion(SkillCtx c) {
        // Below 45 mana the cast is refused before anything is spent.
        if (c.d.mana < 45) { c.say("Not enough mana (minimum 45)."); return false; }
        // All current mana is captured as the spend before being zeroed; it drives both radius and
        // damage.
        double spent = c.d.mana;
        c.d.mana = 0;
        ServerPlayer p = c.p;
        // The target point is fixed at cast time, so the blast lands there even if the player
        // turns during the incantation.
        Vec3 target = c.ray(40).end();

        // Incapacitated through the 50-tick cast and 300 ticks afterwards
        c.d.incapacitatedUntil = p.level().getGameTime() + 50 + 300;
        // Slowness X for the 50-tick cast effectively roots the player.
        effect(p, MobEffects.MOVEMENT_SLOWDOWN, 50, 9);

        // Incantation messages, staged over the cast
        p.sendSystemMessage(Component.literal(Lang.tr(p, "Darkness blacker than black...")).withStyle(ChatFormatting.DARK_PURPLE));
        // The incantation lines go out at 0, 15 and 30 ticks, ahead of the blast at 50.
        Scheduler.later(15, () -> p.sendSystemMessage(Component.literal(Lang.tr(p, "Crimson shining in the abyss...")).withStyle(ChatFormatting.DARK_RED)));
        Scheduler.later(30, () -> p.sendSystemMessage(Component.literal(Lang.tr(p, "Awaken, power of collapse!")).withStyle(ChatFormatting.RED)));

        // The radius is 6 + spent/12, capped at 18 from 144 mana on. Damage is (20 + 0.9 × spent)
        // × spell. For example, 60 mana with spell 1 gives radius 11 and damage 74.
        double radius = Math.min(18, 6 + spent / 12);
        double damage = (20 + spent * 0.9) * c.spell();

        // If the caster dies during the cast, the task returns early and nothing detonates, though
        // the mana is already gone.
        Scheduler.later(50, () -> {
            if (!p.isAlive()) return;
            var lvl = p.serverLevel();
            p.connection.send(new ClientboundSetTitleTextPacket(
                Component.literal("EXPLOSION!!!").withStyle(ChatFormatting.RED)));
            lvl.playSound(null, target.x, target.y, target.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, 4f, 0.6f);
            // Six emitters are spread along x from −3 to +2 steps of radius/5, alternating z
            // offsets of 0 and 2.
            for (int i = 0; i < 6; i++) {
                lvl.sendParticles(ParticleTypes.EXPLOSION_EMITTER, target.x + (i - 3) * radius / 5, target.y + 1,
                        target.z + (i % 2) * 2, 1, 0, 0, 0, 0);
            }
            lvl.sendParticles(ParticleTypes.FLAME, target.x, target.y + 1, target.z, 200, radius / 3, 1.5, radius / 3, 0.1);

            for (LivingEntity e : lvl.getEntitiesOfClass(LivingEntity.class,
                    new AABB(target, target).inflate(radius))) {
                // The box query is a cube, so the distance check drops corner entities beyond the
                // radius. Within range the falloff goes from 1 at the centre to 0.5 at the edge.
                // For example, 5.5 blocks into radius 11 gives 0.75, so 74 becomes 55.5.
                if (!c.isFoe(e)) continue;
                double fall = 1 - 0.5 * (e.position().distanceTo(target) / radius);
                if (e.position().distanceTo(target) > radius) continue;
                c.magic(e, (float) (damage * fall));
            }
            // Block breaking uses a fixed power of 5, independent of the damage radius, and only
            // when the config flag is on.
            if (Config.EXPLOSION_BREAKS_BLOCKS.get())
                lvl.explode(p, target.x, target.y, target.z, 5f, Level.ExplosionInteraction.TNT);

            // The 300-tick aftermath matches the extra 300 ticks added to incapacitatedUntil after
            // the 50-tick cast.
            effect(p, MobEffects.MOVEMENT_SLOWDOWN, 300, 9);
            effect(p, MobEffects.WEAKNESS, 300, 2);
            RpgManager.bar(p, "You used all your mana... and cannot move.");
            // Called after mana was zeroed and the incapacitation deadline set, once the blast has
            // resolved.
            RpgManager.sync(p);
        });
        return true;
    }

    /**
     * A private constructor keeps the class purely static.
     */
    private Skills() {}
}
