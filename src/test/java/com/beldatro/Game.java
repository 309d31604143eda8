package com.beldatro;

import java.nio.file.Files;
import java.nio.file.Path;

import host.Host;

/** Boots the host with the mod once, exactly as the console does, and gives each test a fresh world. */
public final class Game {
    private static Host host;

    public static Host fresh() {
        try {
            if (host == null) host = Host.boot(Files.createTempDirectory("beldatro-run"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        host.newWorld("Dev");
        host.mc.chat.clear();
        return host;
    }

    /** Plays the intro as the player would: waits for the gift screen, picks the gift, confirms, and waits out the cutscene. */
    public static void arrive(Host h, String perk) {
        h.tick(50);
        h.click(com.beldatro.rpg.Perks.ALL.get(perk).name());
        h.click("CONFIRM");
        h.tick(perk.equals("aqua") ? 261 : 151);
    }

    /** Whether any chat line the player was shown contains the text. */
    public static boolean chatHas(String text) {
        return host.mc.chat.stream().anyMatch(l -> l.contains(text));
    }

    /** The newest chat line the player was shown. */
    public static String lastChat() {
        var chat = host.mc.chat;
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }

    private Game() {}
}
