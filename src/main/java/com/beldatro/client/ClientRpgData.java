/*
 * Keeps the client's copy of the player's RPG data, which is replaced wholesale on every server
 * sync, and sends named actions with NBT arguments to the server. apply records when the sync
 * arrived in both game ticks and wall-clock milliseconds, so the HUD can extrapolate values such
 * as mana between syncs.
 */
package com.beldatro.client;

import com.beldatro.data.PlayerRpgData;
import com.beldatro.network.ActionPayload;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.network.PacketDistributor;

/** Client mirror of the player's RPG data + quest info entries by id. */
public final class ClientRpgData {

    public static final PlayerRpgData DATA = new PlayerRpgData();
    public static final Map<String, CompoundTag> QINFO = new HashMap<>();
    public static int mainTotal = 10;
    public static long syncGameTime = 0L;
    /**
     * Starts at class load, so before any sync arrives the HUD measures elapsed time from that
     * moment.
     */
    public static long syncRealMs = System.currentTimeMillis();

    /** Apply a server sync (full deserialize). */
    public static void apply(CompoundTag t, HolderLookup.Provider prov) {
        DATA.deserializeNBT(prov, t);
        mainTotal = t.getInt("mainTotal");
        syncGameTime = t.getLong("gt");
        syncRealMs = System.currentTimeMillis();
        // Cleared before refilling so that quests dropped by the server disappear. If two entries
        // share an id, the later one wins.
        QINFO.clear();
        ListTag l = t.getList("qinfo", Tag.TAG_COMPOUND);
        for (int i = 0; i < l.size(); i++) {
            QINFO.put(l.getCompound(i).getString("id"), l.getCompound(i));
        }
    }

    public static void send(String action) {
        send(action, new CompoundTag());
    }

    public static void send(String action, CompoundTag args) {
        PacketDistributor.sendToServer(new ActionPayload(action, args));
    }

    private ClientRpgData() {
    }
}
