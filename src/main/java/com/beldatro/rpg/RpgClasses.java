/*
 * Holds the class tree in a static map keyed by id, filled at class load. Each class names its
 * parent by id, and the root adventurer has an empty parent. get falls back to adventurer for
 * unknown ids. lines walks the parent chain to collect the skill lines a class can use.
 */
package com.beldatro.rpg;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Hardcoded class tree. */
public final class RpgClasses {

    /**
     * LinkedHashMap keeps registration order, so all() lists root, then tier 1, then tier 2.
     */
    private static final Map<String, RpgClass> ALL = new LinkedHashMap<>();

    static {
        // The empty parent is what ends the lineage walk in lines.
        register(new RpgClass("adventurer", "Adventurer", 0, "", "Starting class. Weak at everything, good at nothing... but can learn general tricks.", 1, 0, Rank.F, Stat.LUCK, Stat.DEX));
        // tier 1: branches of adventurer, no level, fee or rank requirement
        register(new RpgClass("warrior", "Warrior", 1, "adventurer", "Melee fighter. Lots of strength and health.", 1, 0, Rank.F, Stat.STR, Stat.VIT));
        register(new RpgClass("knight", "Knight", 1, "adventurer", "Defender with shield and charge. Sturdy.", 1, 0, Rank.F, Stat.VIT, Stat.STR));
        register(new RpgClass("mage", "Mage", 1, "adventurer", "Caster of elemental spells.", 1, 0, Rank.F, Stat.INT, Stat.MAG));
        register(new RpgClass("priest", "Priest", 1, "adventurer", "Healing and blessings. Great against undead.", 1, 0, Rank.F, Stat.MAG, Stat.INT));
        register(new RpgClass("archer", "Archer", 1, "adventurer", "Precise ranged attacks.", 1, 0, Rank.F, Stat.DEX, Stat.LUCK));
        register(new RpgClass("thief", "Thief", 1, "adventurer", "Stealth, stealing and escapes. Relies on luck.", 1, 0, Rank.F, Stat.LUCK, Stat.DEX));
        // tier 2: needs a minimum level, change fee and min rank
        register(new RpgClass("archwizard", "Arch Wizard", 2, "mage", "Master of Explosion. Absurd power, plenty of mana... for a single shot.", 15, 5000, Rank.D, Stat.INT, Stat.MAG));
        register(new RpgClass("crusader", "Crusader", 2, "knight", "Withstands anything and draws every enemy (Decoy).", 15, 5000, Rank.D, Stat.VIT, Stat.STR));
        register(new RpgClass("swordmaster", "Sword Master", 2, "warrior", "Blade dances and devastating strikes.", 15, 5000, Rank.D, Stat.STR, Stat.DEX));
        register(new RpgClass("highpriest", "High Priest", 2, "priest", "Powerful area healing.", 15, 5000, Rank.D, Stat.MAG, Stat.INT));
        register(new RpgClass("assassin", "Assassin", 2, "thief", "Backstabs with critical damage.", 15, 5000, Rank.D, Stat.DEX, Stat.LUCK));
        register(new RpgClass("necromancer", "Necromancer", 2, "mage", "Drains life from enemies with dark magic.", 18, 7500, Rank.C, Stat.INT, Stat.MAG));
        register(new RpgClass("battlemage", "Battle Mage", 2, "mage", "Mixes sword and magic.", 18, 7500, Rank.C, Stat.STR, Stat.INT));
        register(new RpgClass("paladin", "Paladin", 2, "knight", "Holy knight: light against darkness.", 20, 9000, Rank.C, Stat.VIT, Stat.MAG));
    }

    /**
     * put replaces any earlier class with the same id.
     */
    public static void register(RpgClass c) { ALL.put(c.id(), c); }

    /**
     * Unknown ids resolve to adventurer instead of null, provided adventurer stays registered.
     */
    public static RpgClass get(String id) { return ALL.getOrDefault(id, ALL.get("adventurer")); }

    public static boolean exists(String id) { return ALL.containsKey(id); }

    public static Collection<RpgClass> all() { return ALL.values(); }

    /** Set of skill lines (class ids) a player has access to: their lineage plus "general". */
    public static Set<String> lines(String classId) {
        // For archwizard the result is general, archwizard, mage and adventurer. An unknown id is
        // still added itself before the walk stops at it.
        Set<String> out = new HashSet<>();
        out.add("general");
        String cur = classId;
        int guard = 0;
        // The guard caps the walk at 8 steps, so a parent cycle cannot loop forever.
        while (cur != null && !cur.isEmpty() && guard++ < 8) {
            out.add(cur);
            RpgClass c = ALL.get(cur);
            cur = c == null ? null : c.parent();
        }
        return out;
    }

    private RpgClasses() {}
}
