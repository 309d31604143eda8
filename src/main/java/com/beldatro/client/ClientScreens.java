/*
 * Opens or refreshes a GUI named by a server message. For hub, board, dialogue and shop, a screen
 * of the same type that is already open is updated in place rather than replaced, so it keeps its
 * own state. "close" shuts only the dialogue, shop or board screens, and any unknown name does
 * nothing.
 */
package com.beldatro.client;

import com.beldatro.client.gui.BoardScreen;
import com.beldatro.client.gui.DialogueScreen;
import com.beldatro.client.gui.IntroScreen;
import com.beldatro.client.gui.RpgHubScreen;
import com.beldatro.client.gui.ShopScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;

/** Client-side dispatcher for server-driven RPG screens. */
public final class ClientScreens {

    public static void open(String screen, CompoundTag tag) {
        Minecraft mc = Minecraft.getInstance();
        Screen cur = mc.screen;
        switch (screen) {
            // getBoolean yields false when the tag lacks "aquaTaken".
            case "intro" -> mc.setScreen(new IntroScreen(tag.getBoolean("aquaTaken")));
            case "hub" -> {
                String tab = tag.getString("tab");
                // An open hub just changes tab, which keeps the hub screen and its state instead
                // of rebuilding it.
                if (cur instanceof RpgHubScreen h) h.switchTab(tab);
                else mc.setScreen(new RpgHubScreen(tab));
            }
            case "board" -> {
                if (cur instanceof BoardScreen b) b.update(tag);
                else mc.setScreen(new BoardScreen(tag));
            }
            case "dialogue" -> {
                if (cur instanceof DialogueScreen d) d.update(tag);
                else mc.setScreen(new DialogueScreen(tag));
            }
            case "shop" -> {
                if (cur instanceof ShopScreen s) s.update(tag);
                else mc.setScreen(new ShopScreen(tag));
            }
            // A hub or intro screen that is open stays open, since neither type is checked here.
            case "close" -> {
                if (cur instanceof DialogueScreen || cur instanceof ShopScreen
                        || cur instanceof BoardScreen) {
                    mc.setScreen(null);
                }
            }
            default -> {
            }
        }
    }

    private ClientScreens() {
    }
}
