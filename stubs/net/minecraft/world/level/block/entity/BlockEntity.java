// Stand-in for the game's BlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;

    public BlockEntity(BlockPos pos, BlockState state) { this.pos = pos; }

    public BlockPos getBlockPos() { return pos; }
}
