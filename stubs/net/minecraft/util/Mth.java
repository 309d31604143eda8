// Stand-in for the game's Mth.
package net.minecraft.util;

public final class Mth {
    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }

    private Mth() {}
}
