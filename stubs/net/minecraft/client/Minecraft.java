// Stand-in for the game's Minecraft client: the open screen, the player and level, options, and what the server shows the player.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Options options = new Options();
    public final Font font = new Font();
    private final Window window = new Window();
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    public Entity crosshairPickEntity;
    /** Chat lines, the action bar and the title as they arrived, newest last. */
    public final List<String> chat = new ArrayList<>();
    public String actionBar = "", title = "", subtitle = "";
    /** Told of each line the player would see: "[chat] ...", "[bar] ...", "[title] ... / ...", screens opening and closing. */
    public Consumer<String> out = s -> { };

    public static Minecraft getInstance() { return INSTANCE; }

    public Window getWindow() { return window; }

    public void setScreen(Screen s) {
        Screen old = screen;
        screen = s;
        KeyMapping.releaseAll();
        if (old != null && old != s) old.removed();
        if (s != null) {
            s.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            out.accept("[screen] " + s.getTitle().getString() + " opened");
        } else if (old != null) {
            out.accept("[screen] " + old.getTitle().getString() + " closed");
        }
    }

    /** A packet the server sent this client. */
    public void handle(Packet p) {
        if (p instanceof ClientboundSystemChatPacket c && c.overlay()) {
            actionBar = c.content().getString();
            out.accept("[bar] " + actionBar);
        } else if (p instanceof ClientboundSystemChatPacket c) {
            chat.add(c.content().getString());
            out.accept("[chat] " + c.content().getString());
        } else if (p instanceof ClientboundSetSubtitleTextPacket t) {
            subtitle = t.text().getString();
        } else if (p instanceof ClientboundSetTitleTextPacket t) {
            title = t.text().getString();
            out.accept("[title] " + title + " / " + subtitle);
        }
    }
}
