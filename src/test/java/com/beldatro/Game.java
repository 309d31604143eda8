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

    /** The newest chat line the player was shown. */
    public static String lastChat() {
        var chat = host.mc.chat;
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }

    private Game() {}
}
