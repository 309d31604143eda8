// Stand-in for the game's BlockItem: the item form of a block, which places it.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class BlockItem extends Item {
    private static final Direction[] BY_YAW = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block; }

    /** Places the block on top of the one clicked; a block with a facing faces the player. */
    @Override
    public InteractionResult useOn(ServerLevel level, Player player, BlockPos pos) {
        BlockPos at = pos.above();
        if (!level.getBlockState(at).isAir()) return InteractionResult.FAIL;
        BlockState s = block.defaultBlockState();
        if (s.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            Direction looking = BY_YAW[Math.floorMod(Math.round(player.getYRot() / 90F), 4)];
            s = s.setValue(BlockStateProperties.HORIZONTAL_FACING, looking.getOpposite());
        }
        level.setBlock(at, s, 3);
        if (!player.getAbilities().instabuild) player.getMainHandItem().shrink(1);
        return InteractionResult.CONSUME;
    }
}
