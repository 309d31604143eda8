/*
 * Keeps world-wide state in one SavedData object held in the overworld's data storage: landmark
 * positions, build flags, a few counters and a map of guilds keyed by name. get returns the stored
 * instance, building it through load from saved NBT or through the empty constructor the first
 * time. load and save use the same keys, so a value written by save reads back under the same
 * field. As with any SavedData, changed fields are written out only after the instance is marked
 * dirty.
 */
package com.beldatro.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class WorldRpgData extends SavedData {
    public static final String NAME = "beldatro_world";

    // Generated landmark positions
    public BlockPos city, guildHall, board, gate, dungeon, bossRoom, afterlife, hotel;
    public boolean cityBuilt, dungeonBuilt;
    public boolean aquaTaken;
    /**
     * Read back as 0 when the key is absent, as are lastBossAt and the int and long counters.
     */
    public int cityY; // ground Y of generated city
    public long lastBossAt;

    /**
     * Members map a player UUID to a stored string; LinkedHashMap keeps insertion order, which is
     * also the order of the saved member list.
     */
    public static class GuildInfo {
        public String name = "";
        public UUID leader;
        public final Map<UUID, String> members = new LinkedHashMap<>();
    }
    /**
     * Keyed by guild name, so two guilds with the same name cannot both be held; insertion order
     * is kept for save.
     */
    public final Map<String, GuildInfo> guilds = new LinkedHashMap<>();

    /**
     * The Factory passes the constructor for the first creation and load for saved data; both
     * resolve under NAME in the overworld only, whatever dimension the caller is in.
     */
    public static WorldRpgData get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new Factory<>(WorldRpgData::new, WorldRpgData::load, null), NAME);
    }

    // ---- NBT ----
    private static void putPos(CompoundTag t, String k, BlockPos p) { if (p != null) t.putLong(k, p.asLong()); }
    private static BlockPos getPos(CompoundTag t, String k) { return t.contains(k) ? BlockPos.of(t.getLong(k)) : null; }

    public static WorldRpgData load(CompoundTag t, HolderLookup.Provider prov) {
        WorldRpgData d = new WorldRpgData();
        d.cityBuilt = t.getBoolean("cityBuilt");
        d.dungeonBuilt = t.getBoolean("dungeonBuilt");
        d.city = getPos(t, "city"); d.guildHall = getPos(t, "guildHall"); d.board = getPos(t, "board");
        d.gate = getPos(t, "gate"); d.dungeon = getPos(t, "dungeon"); d.bossRoom = getPos(t, "bossRoom");
        d.afterlife = getPos(t, "afterlife"); d.hotel = getPos(t, "hotel");
        d.aquaTaken = t.getBoolean("aquaTaken");
        d.cityY = t.getInt("cityY");
        d.lastBossAt = t.getLong("lastBossAt");
        // Entries of any other type than compound are not read.
        ListTag gl = t.getList("guilds", Tag.TAG_COMPOUND);
        for (int i = 0; i < gl.size(); i++) {
            CompoundTag g = gl.getCompound(i);
            GuildInfo gi = new GuildInfo();
            gi.name = g.getString("name");
            // A guild saved without a leader keeps a null leader.
            if (g.hasUUID("leader")) gi.leader = g.getUUID("leader");
            ListTag ml = g.getList("members", Tag.TAG_COMPOUND);
            for (int j = 0; j < ml.size(); j++) {
                CompoundTag m = ml.getCompound(j);
                // Member entries without an "id" UUID are dropped; a missing "n" reads as an empty
                // string.
                if (m.hasUUID("id")) gi.members.put(m.getUUID("id"), m.getString("n"));
            }
            // If the saved list holds two guilds with the same name, the later one replaces the
            // earlier in the map.
            d.guilds.put(gi.name, gi);
        }
        return d;
    }

    @Override
    public CompoundTag save(CompoundTag t, HolderLookup.Provider prov) {
        t.putBoolean("cityBuilt", cityBuilt);
        t.putBoolean("dungeonBuilt", dungeonBuilt);
        putPos(t, "city", city); putPos(t, "guildHall", guildHall); putPos(t, "board", board);
        putPos(t, "gate", gate); putPos(t, "dungeon", dungeon); putPos(t, "bossRoom", bossRoom);
        putPos(t, "afterlife", afterlife); putPos(t, "hotel", hotel);
        t.putBoolean("aquaTaken", aquaTaken);
        t.putInt("cityY", cityY);
        t.putLong("lastBossAt", lastBossAt);
        ListTag gl = new ListTag();
        for (GuildInfo gi : guilds.values()) {
            CompoundTag g = new CompoundTag();
            g.putString("name", gi.name);
            // Null leaders are omitted rather than written, matching the hasUUID check in load.
            if (gi.leader != null) g.putUUID("leader", gi.leader);
            ListTag ml = new ListTag();
            gi.members.forEach((id, n) -> { CompoundTag m = new CompoundTag(); m.putUUID("id", id); m.putString("n", n); ml.add(m); });
            g.put("members", ml);
            gl.add(g);
        }
        t.put("guilds", gl);
        return t;
    }

    /**
     * Returns a new list, so adding or removing entries does not touch the map, but the GuildInfo
     * objects are shared with it.
     */
    public List<GuildInfo> guildList() { return new ArrayList<>(guilds.values()); }
}
