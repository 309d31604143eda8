/*
 * Static lookups for the four reputation factions: display name, perk text, a tier label for a
 * reputation value, and the Merchants discount. Unknown ids fall back to the id itself as the name
 * and to empty perk text.
 */
package com.beldatro.rpg;

import java.util.List;

/** Reputation factions and their gameplay tie-ins. */
public final class Factions {

    public static final List<String> IDS = List.of("guild", "city", "merchants", "axis");

    public static String name(String id) {
        return switch (id) {
            case "guild" -> "Adventurers Guild";
            case "city" -> "Town of Axel";
            case "merchants" -> "Merchants";
            case "axis" -> "Axis Order (Aqua cult)";
            default -> id;
        };
    }

    public static String perk(String id) {
        return switch (id) {
            case "guild" -> "Unlocks higher-rank quests and prestige at the Guild";
            case "city" -> "Friendlier townsfolk, guards respect you";
            case "merchants" -> "Shop discounts (up to 30%)";
            case "axis" -> "Aqua gets more cheerful (and the Order gives gifts)";
            default -> "";
        };
    }

    public static String tier(int rep) {
        // Checked from lowest up: -21 is Hated, -20 Distrusted, 0 Neutral, 20 Known, 60 Respected,
        // 120 Honored, 200 and above Revered.
        if (rep < -20) return "Hated";
        if (rep < 0) return "Distrusted";
        if (rep < 20) return "Neutral";
        if (rep < 60) return "Known";
        if (rep < 120) return "Respected";
        if (rep < 200) return "Honored";
        return "Revered";
    }

    /** Shop discount in percent from Merchants reputation. */
    public static int shopDiscount(int merchantsRep) {
        // Integer division by 4 truncates toward zero, then the result is clamped to -20..30. For
        // example 50 gives 12, 200 gives 30, -7 gives -1 and -100 gives -20.
        return Math.max(-20, Math.min(30, merchantsRep / 4));
    }

    private Factions() {}
}
