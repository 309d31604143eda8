package com.beldatro.rpg;

/** A profession in the class tree. */
public record RpgClass(String id, String name, int tier, String parent, String desc,
                       int minLevel, int cost, Rank minRank, Stat primary, Stat secondary) {}
