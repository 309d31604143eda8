/*
 * Six character stats with short codes and display labels. Ordinals index the per-player stat
 * array, so reordering the constants changes which slot each stat uses.
 */
package com.beldatro.rpg;

public enum Stat {
    STR("STR", "Strength"),
    INT("INT", "Intelligence"),
    DEX("DEX", "Agility"),
    VIT("VIT", "Vitality"),
    MAG("MAG", "Magic"),
    LUCK("LUCK", "Luck");

    public final String code;
    public final String label;

    Stat(String code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Matches constant names ignoring case and returns null when none match.
     */
    public static Stat byName(String s) {
        for (Stat x : values()) {
            if (x.name().equalsIgnoreCase(s)) return x;
        }
        return null;
    }
}
