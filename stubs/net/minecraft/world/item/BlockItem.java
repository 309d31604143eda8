// Stand-in for the game's BlockItem: the item form of a block, which places it.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block; }

    /** Places the block on top of the one clicked, in the state the block chooses for its placer. */
    @Override
    public InteractionResult useOn(ServerLevel level, Player player, BlockPos pos) {
        BlockPos at = pos.above();
        BlockState s = block.getStateForPlacement(new BlockPlaceContext(player));
        if (!level.getBlockState(at).isAir() || s == null) return InteractionResult.FAIL;
        level.setBlock(at, s, 3);
        if (!player.getAbilities().instabuild) player.getMainHandItem().shrink(1);
        return InteractionResult.CONSUME;
    }
}
