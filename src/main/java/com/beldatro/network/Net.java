/*
 * Server-side helpers that send screen-opening payloads to a single player. openHub wraps the
 * requested tab name in a tag and opens the "hub" screen with it.
 */
package com.beldatro.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class Net {
    public static void openScreen(ServerPlayer p, String screen, CompoundTag tag) {
        // Sent to this player only.
        PacketDistributor.sendToPlayer(p, new OpenScreenPayload(screen, tag));
    }

    public static void openHub(ServerPlayer p, String tab) {
        CompoundTag t = new CompoundTag();
        t.putString("tab", tab);
        openScreen(p, "hub", t);
    }

    private Net() {}
}
