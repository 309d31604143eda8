/*
 * Mutable state of one party companion, with an NBT round trip. save writes each field under a
 * short key and load reads the same keys back, so a key changed on one side must change on the
 * other. A fresh record defaults to the Aqua kind at level 1 with no weapon.
 */
package com.beldatro.data;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** A persisted party companion. */
public class CompanionRecord {
    /**
     * Every new record gets a random id; load overwrites it with the stored one when present.
     */
    public String uid = UUID.randomUUID().toString();
    public String kind = "aqua";
    public String name = "Aqua";
    public int level = 1;
    public long xp;
    public int friendship;
    /**
     * Defaults to the empty stack; saveOptional and parseOptional carry an empty weapon through
     * save and load.
     */
    public ItemStack weapon = ItemStack.EMPTY;
    public long reviveAt;
    public long abilityCdUntil;
    public boolean stay;
    public boolean noTeleport;
    public long lastSlept;
    public long lastFed;
    public long healCdUntil;
    public long downedUntil;

    public CompoundTag save(HolderLookup.Provider prov) {
        CompoundTag t = new CompoundTag();
        t.putString("uid", uid); t.putString("kind", kind); t.putString("name", name);
        t.putInt("lvl", level); t.putLong("xp", xp); t.putInt("fr", friendship);
        t.put("weapon", weapon.saveOptional(prov));
        t.putLong("rev", reviveAt); t.putLong("cd", abilityCdUntil);
        t.putBoolean("stay", stay); t.putBoolean("noTp", noTeleport);
        t.putLong("fed", lastFed); t.putLong("slept", lastSlept);
        t.putLong("hcd", healCdUntil);
        t.putLong("down", downedUntil);
        return t;
    }

    public static CompanionRecord load(CompoundTag t, HolderLookup.Provider prov) {
        CompanionRecord r = new CompanionRecord();
        r.uid = t.getString("uid");
        // A tag without a uid gets a new random id, so loading it twice without saving in between
        // yields two different ids.
        if (r.uid.isEmpty()) r.uid = UUID.randomUUID().toString();
        // A missing key reads as an empty string, not the "aqua" and "Aqua" field defaults,
        // because load overwrites them.
        r.kind = t.getString("kind"); r.name = t.getString("name");
        // A missing or zero level is raised to 1; the other numbers read as 0 and the flags as
        // false when absent.
        r.level = Math.max(1, t.getInt("lvl")); r.xp = t.getLong("xp");
        r.friendship = t.getInt("fr");
        r.weapon = ItemStack.parseOptional(prov, t.getCompound("weapon"));
        r.reviveAt = t.getLong("rev"); r.abilityCdUntil = t.getLong("cd");
        r.stay = t.getBoolean("stay"); r.noTeleport = t.getBoolean("noTp");
        r.lastFed = t.getLong("fed"); r.lastSlept = t.getLong("slept");
        r.healCdUntil = t.getLong("hcd");
        r.downedUntil = t.getLong("down");
        return r;
    }
}
