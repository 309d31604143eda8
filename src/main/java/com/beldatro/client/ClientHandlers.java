package com.beldatro.client;

import com.beldatro.client.gui.RpgHubScreen;
import com.beldatro.network.OpenScreenPayload;
import com.beldatro.network.SyncRpgPayload;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client-side handlers for server payloads (enqueued onto the main thread). */
public final class ClientHandlers {

    /**
     * Payload handlers can run off the main thread. enqueueWork moves the client state change onto
     * the main thread.
     */
    public static void onSync(SyncRpgPayload p, IPayloadContext ctx) {
        // The receiving player's registry access is used to decode registry-bound data in the tag.
        ctx.enqueueWork(() -> {
            ClientRpgData.apply(p.tag(), ctx.player().registryAccess());
            // An open panel rebuilds its buttons, so each one acts on the data it now shows.
            if (Minecraft.getInstance().screen instanceof RpgHubScreen h) h.update();
        });
    }

    public static void onOpen(OpenScreenPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientScreens.open(p.screen(), p.tag()));
    }

    private ClientHandlers() {
    }
}
