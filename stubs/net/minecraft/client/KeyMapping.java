// Stand-in for the game's KeyMapping: counts presses until the game consumes them.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private static final java.util.List<KeyMapping> ALL = new java.util.ArrayList<>();
    private final String name;
    private final int key;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
        ALL.add(this);
    }

    /** Drops every pending press, as opening or closing a screen does. */
    public static void releaseAll() { ALL.forEach(k -> k.clicks = 0); }

    public String getName() { return name; }

    public int getKey() { return key; }

    public void click() { clicks++; }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }
}
