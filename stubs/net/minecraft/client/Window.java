// Stand-in for the game's Window: a fixed 640x360 scaled GUI.
package net.minecraft.client;

public class Window {
    public int getGuiScaledWidth() { return 640; }

    public int getGuiScaledHeight() { return 360; }
}
