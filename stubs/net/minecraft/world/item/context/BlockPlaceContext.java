// Stand-in for the game's BlockPlaceContext: who places a block, and which way they face.
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;

public class BlockPlaceContext {
    private static final Direction[] BY_YAW = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};
    private final Player player;

    public BlockPlaceContext(Player player) { this.player = player; }

    /** The side the player looks toward, from their yaw. */
    public Direction getHorizontalDirection() { return BY_YAW[Math.floorMod(Math.round(player.getYRot() / 90F), 4)]; }
}
