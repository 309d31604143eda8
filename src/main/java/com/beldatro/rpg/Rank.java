package com.beldatro.rpg;

/** Fixed RPG ranks ordered by minimum guild points (required for class changes). */
public enum Rank {
    F(0), E(30), D(90), C(200), B(400), A(800), S(1500);

    public final int points;

    Rank(int p) { this.points = p; }

    public static Rank of(int guildPoints) {
        Rank r = F;
        // Values are declared in ascending order, so the last one met wins: 250 points gives C,
        // and negative points give F.
        for (Rank x : values()) if (guildPoints >= x.points) r = x;
        return r;
    }

    public static Rank byName(String s, Rank def) {
        for (Rank x : values()) if (x.name().equalsIgnoreCase(s)) return x;
        // Matching ignores case; an unknown name returns def.
        return def;
    }

    public Rank next() {
        // S is the top rank and has no successor, so it returns null.
        return this == S ? null : values()[ordinal() + 1];
    }
}
