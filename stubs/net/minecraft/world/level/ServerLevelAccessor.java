// Stand-in for the game's ServerLevelAccessor: a server level as spawn code sees it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public interface ServerLevelAccessor {
    ServerLevel getLevel();

    BlockState getBlockState(BlockPos pos);
}
