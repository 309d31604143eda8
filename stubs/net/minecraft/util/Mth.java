// Stand-in for the game's Mth.
package net.minecraft.util;

public final class Mth {
    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }

    public static double wrapDegrees(double d) {
        double r = d % 360;
        if (r >= 180) r -= 360;
        if (r < -180) r += 360;
        return r;
    }

    private Mth() {}
}
