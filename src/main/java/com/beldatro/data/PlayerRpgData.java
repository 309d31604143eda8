/*
 * Holds all RPG state for one player in public mutable fields, and has helpers that derive rank,
 * friendship level and skill level from them. Friendship for an id lives on the matching
 * CompanionRecord if one exists, otherwise in the friends map; companion, friendPoints and
 * addFriend all use that same choice. serializeNBT writes everything to one CompoundTag and
 * deserializeNBT reads it back, clearing and refilling the final collections and arrays in place.
 * Missing keys fall back to defaults or empty values.
 */
package com.beldatro.data;

import com.beldatro.rpg.Friendship;
import com.beldatro.rpg.Rank;
import com.beldatro.rpg.Stat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.INBTSerializable;

/** All RPG state for one player. */
public class PlayerRpgData implements INBTSerializable<CompoundTag> {
    public boolean introDone, registered;
    public String perk = "", classId = "adventurer", guild = "";
    public int level = 1, statPoints, skillPoints;
    public long xp, money;
    /**
     * Six entries, one per stat; deserializeNBT replaces this array and pads missing entries with
     * 5.
     */
    public int[] stats = {5, 5, 5, 5, 5, 5}; // indexed by Stat ordinal
    public double mana = 40;
    public final Map<String, Integer> rep = new HashMap<>(); // faction -> reputation
    public int questsCompleted, dungeonsCleared, bossesDefeated, monstersKilled, deaths, mainDone, partyStrikes;
    public final Set<String> skills = new LinkedHashSet<>();
    /**
     * Four skill slots, with an empty string marking an empty slot.
     */
    public final String[] slots = {"", "", "", ""};
    public final Map<String, Long> cooldowns = new HashMap<>();
    public final Map<String, QuestProgress> quests = new LinkedHashMap<>();
    public final Set<String> completed = new HashSet<>();
    public final Set<String> flags = new HashSet<>();
    public final Map<String, Integer> friends = new HashMap<>(); // friendship for ids without a companion record
    public final List<CompanionRecord> companions = new ArrayList<>();
    /**
     * Three accessory slots, each EMPTY when unused.
     */
    public final ItemStack[] accessories = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
    public String pendingParty = "";
    public long pendingPartyDeadline;
    public long nextPartyMission;
    public long incapacitatedUntil;
    public long nextEventAt;
    public long downedUntil;
    public final Map<String, Long> questCd = new HashMap<>();
    public final Map<String, Integer> skillLevels = new HashMap<>(); // skillId -> level

    /**
     * A missing id counts as level 1, and any stored value below 1 is also reported as 1.
     */
    public int skillLevel(String id) { return Math.max(1, skillLevels.getOrDefault(id, 1)); }

    public int stat(Stat s) { return stats[s.ordinal()]; }
    public int rep(String faction) { return rep.getOrDefault(faction, 0); }
    /**
     * Example: 4 quests, 1 boss, 2 dungeons and guild rep 10 give 12+25+30+10 = 77; negative guild
     * rep adds 0.
     */
    public int rankPoints() {
        return questsCompleted * 3 + bossesDefeated * 25 + dungeonsCleared * 15 + Math.max(0, rep("guild"));
    }
    public Rank rank() { return Rank.of(rankPoints()); }

    /**
     * Returns the first record of that kind in list order, or null when there is none.
     */
    public CompanionRecord companion(String kind) {
        for (CompanionRecord r : companions) if (r.kind.equals(kind)) return r;
        return null;
    }
    /**
     * A companion record's friendship takes precedence; the friends map is read only when no
     * record of that kind exists.
     */
    public int friendPoints(String id) {
        CompanionRecord r = companion(id);
        return r != null ? r.friendship : friends.getOrDefault(id, 0);
    }
    public int friendLevel(String id) { return Friendship.level(friendPoints(id)); }
    /**
     * Totals never go below zero: 3 points plus -5 gives 0. Writes to the same store friendPoints
     * reads.
     */
    public void addFriend(String id, int amount) {
        CompanionRecord r = companion(id);
        if (r != null) r.friendship = Math.max(0, r.friendship + amount);
        else friends.put(id, Math.max(0, friends.getOrDefault(id, 0) + amount));
    }
    public boolean hasQuestActive(String id) { return quests.containsKey(id); }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider prov) {
        CompoundTag t = new CompoundTag();
        t.putBoolean("intro", introDone); t.putBoolean("reg", registered);
        t.putString("perk", perk); t.putString("class", classId); t.putString("guild", guild);
        t.putInt("lvl", level); t.putInt("sp", statPoints); t.putInt("skp", skillPoints);
        t.putLong("xp", xp); t.putLong("money", money); t.putIntArray("stats", stats);
        t.putDouble("mana", mana);
        // Each map entry becomes a tag key with its value; the other maps are written the same
        // way.
        CompoundTag repT = new CompoundTag(); rep.forEach(repT::putInt); t.put("rep", repT);
        t.putInt("qc", questsCompleted); t.putInt("dc", dungeonsCleared); t.putInt("bd", bossesDefeated);
        t.putInt("mk", monstersKilled); t.putInt("deaths", deaths); t.putInt("main", mainDone);
        t.putInt("strikes", partyStrikes);
        // Sets are written as string lists in their iteration order.
        ListTag sk = new ListTag(); skills.forEach(s -> sk.add(StringTag.valueOf(s))); t.put("skills", sk);
        ListTag sl = new ListTag(); for (String s : slots) sl.add(StringTag.valueOf(s)); t.put("slots", sl);
        CompoundTag cd = new CompoundTag(); cooldowns.forEach(cd::putLong); t.put("cd", cd);
        CompoundTag qs = new CompoundTag(); quests.forEach((k, v) -> qs.put(k, v.save())); t.put("quests", qs);
        ListTag done = new ListTag(); completed.forEach(s -> done.add(StringTag.valueOf(s))); t.put("done", done);
        ListTag fl = new ListTag(); flags.forEach(s -> fl.add(StringTag.valueOf(s))); t.put("flags", fl);
        CompoundTag fr = new CompoundTag(); friends.forEach(fr::putInt); t.put("friends", fr);
        ListTag comp = new ListTag(); for (CompanionRecord r : companions) comp.add(r.save(prov)); t.put("comp", comp);
        // One entry is added for every slot, empty or not, so each accessory keeps its index on
        // reload.
        ListTag acc = new ListTag(); for (ItemStack s : accessories) acc.add(s.saveOptional(prov));
        t.put("acc", acc);
        t.putString("pparty", pendingParty); t.putLong("ppd", pendingPartyDeadline);
        t.putLong("npm", nextPartyMission); t.putLong("incap", incapacitatedUntil);
        t.putLong("nev", nextEventAt); t.putLong("downed", downedUntil);
        CompoundTag qcd = new CompoundTag(); questCd.forEach(qcd::putLong); t.put("qcd", qcd);
        CompoundTag skl = new CompoundTag(); skillLevels.forEach(skl::putInt); t.put("skl", skl);
        return t;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider prov, CompoundTag t) {
        introDone = t.getBoolean("intro"); registered = t.getBoolean("reg");
        // A missing or empty class falls back to "adventurer".
        perk = t.getString("perk"); classId = t.contains("class") && !t.getString("class").isEmpty()
                ? t.getString("class") : "adventurer"; guild = t.getString("guild");
        // A missing or zero level is raised to 1.
        level = Math.max(1, t.getInt("lvl")); statPoints = t.getInt("sp"); skillPoints = t.getInt("skp");
        xp = t.getLong("xp"); money = t.getLong("money");
        // Builds a new six-entry array: a shorter stored array is padded with 5, and extra entries
        // are ignored.
        int[] st = t.getIntArray("stats"); stats = new int[6];
        for (int i = 0; i < 6; i++) stats[i] = i < st.length ? st[i] : 5;
        // Without a stored value, mana starts at 40 rather than 0.
        mana = t.contains("mana") ? t.getDouble("mana") : 40;
        rep.clear(); CompoundTag repT = t.getCompound("rep");
        for (String k : repT.getAllKeys()) rep.put(k, repT.getInt(k));
        questsCompleted = t.getInt("qc"); dungeonsCleared = t.getInt("dc"); bossesDefeated = t.getInt("bd");
        monstersKilled = t.getInt("mk"); deaths = t.getInt("deaths"); mainDone = t.getInt("main");
        partyStrikes = t.getInt("strikes");
        // A missing list adds nothing, leaving the set empty after clear.
        skills.clear(); for (Tag x : t.getList("skills", Tag.TAG_STRING)) skills.add(x.getAsString());
        ListTag sl = t.getList("slots", Tag.TAG_STRING);
        // Slots beyond the stored list become empty strings, so all four are always set.
        for (int i = 0; i < 4; i++) slots[i] = i < sl.size() ? sl.getString(i) : "";
        cooldowns.clear(); CompoundTag cd = t.getCompound("cd");
        for (String k : cd.getAllKeys()) cooldowns.put(k, cd.getLong(k));
        quests.clear(); CompoundTag qs = t.getCompound("quests");
        // Each quest id's tag is read back through QuestProgress.load.
        for (String k : qs.getAllKeys()) quests.put(k, QuestProgress.load(qs.getCompound(k)));
        completed.clear(); for (Tag x : t.getList("done", Tag.TAG_STRING)) completed.add(x.getAsString());
        flags.clear(); for (Tag x : t.getList("flags", Tag.TAG_STRING)) flags.add(x.getAsString());
        friends.clear(); CompoundTag fr = t.getCompound("friends");
        for (String k : fr.getAllKeys()) friends.put(k, fr.getInt(k));
        companions.clear(); ListTag comp = t.getList("comp", Tag.TAG_COMPOUND);
        // Each companion is rebuilt by CompanionRecord.load, which also fills in a missing uid.
        for (int i = 0; i < comp.size(); i++) companions.add(CompanionRecord.load(comp.getCompound(i), prov));
        ListTag acc = t.getList("acc", Tag.TAG_COMPOUND);
        // Slots beyond the stored list are set to EMPTY, so all three are always reassigned.
        for (int i = 0; i < 3; i++)
            accessories[i] = i < acc.size()
                    ? ItemStack.parseOptional(prov, acc.getCompound(i))
                    : ItemStack.EMPTY;
        pendingParty = t.getString("pparty"); pendingPartyDeadline = t.getLong("ppd");
        nextPartyMission = t.getLong("npm"); incapacitatedUntil = t.getLong("incap");
        nextEventAt = t.getLong("nev"); downedUntil = t.getLong("downed");
        questCd.clear(); CompoundTag qcd = t.getCompound("qcd");
        for (String k : qcd.getAllKeys()) questCd.put(k, qcd.getLong(k));
        skillLevels.clear(); CompoundTag skl = t.getCompound("skl");
        for (String k : skl.getAllKeys()) skillLevels.put(k, skl.getInt(k));
    }
}
