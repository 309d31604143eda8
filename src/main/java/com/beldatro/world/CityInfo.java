/*
 * Holds the city center and answers whether a position lies inside the city's square area.
 */
package com.beldatro.world;

import net.minecraft.core.BlockPos;

/** Info about the city built by the server. */
public final class CityInfo {

    private static volatile BlockPos center;

    public static void set(BlockPos c) {
        center = c;
    }

    public static boolean inCity(BlockPos pos) {
        BlockPos c = center;
        // Y is ignored: with a center at X 0, X from -46 to 46 counts; a null center matches
        // nothing.
        return c != null && Math.abs(pos.getX() - c.getX()) <= 46 && Math.abs(pos.getZ() - c.getZ()) <= 46;
    }

    private CityInfo() {}
}
