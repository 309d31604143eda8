package com.beldatro.client;

import com.beldatro.Config;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Client tick: language sync + HUD keybinds + skill hotkeys. */
@EventBusSubscriber(modid = "beldatro", value = Dist.CLIENT)
public final class ClientEvents {

    /**
     * Holds the last language code sent. A code is sent again only when it differs from this one,
     * or after a logout, since the server forgets the language then.
     */
    private static String sentLang = "";

    @SubscribeEvent
    public static void loggingOut(ClientPlayerNetworkEvent.LoggingOut e) {
        sentLang = "";
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();

        // Language is checked every 40 ticks and only sent when it changed
        if (mc.player != null && mc.player.tickCount % 40 == 1 && !ClientLang.code().equals(sentLang)) {
            sentLang = ClientLang.code();
            CompoundTag lt = new CompoundTag();
            lt.putString("code", sentLang);
            ClientRpgData.send("set_lang", lt);
        }

        // Keybinds are read only in the world with no screen open.
        if (mc.player == null || mc.screen != null) return;
        // The while loop drains every buffered press, so each press triggers exactly once.
        while (ClientSetup.HUB.consumeClick()) {
            CompoundTag t = new CompoundTag();
            t.putString("tab", "status");
            ClientRpgData.send("open_hub", t);
        }
        while (ClientSetup.HUD.consumeClick()) {
            // The toggle is saved right away, so it persists in the client config file.
            Config.HUD_PROGRESS.set(!Config.HUD_PROGRESS.get());
            Config.CLIENT_SPEC.save();
        }
        // The slot index 0 to 3 matches the SKILLS array order, and that index is what the server
        // receives.
        for (int i = 0; i < 4; i++) {
            while (ClientSetup.SKILLS[i].consumeClick()) {
                CompoundTag t = new CompoundTag();
                t.putInt("slot", i);
                ClientRpgData.send("skill_cast", t);
            }
        }
    }

    private ClientEvents() {
    }
}
