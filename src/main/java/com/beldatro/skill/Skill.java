package com.beldatro.skill;

import com.beldatro.rpg.Stat;

import java.util.Map;

/**
 * A skill definition.
 *
 * @param minLevel    minimum level required for the skill.
 * @param spCost      skill point cost.
 * @param parent      optional prerequisite skill id.
 * @param action      the cast logic; may be {@code null}, in which case the skill cannot be cast.
 */
public record Skill(
        String id, String name, String desc, String group, Type type,
        int minLevel, int spCost, String parent,
        int mana, int cooldown,
        Map<Stat, Integer> bonuses,
        Action action) {

    public enum Type { ACTIVE, PASSIVE, ULTIMATE }

    /**
     * Return true only if the cast took effect, because the executor charges mana and starts the
     * cooldown only on true.
     */
    @FunctionalInterface public interface Action { boolean cast(SkillCtx ctx); }
}
