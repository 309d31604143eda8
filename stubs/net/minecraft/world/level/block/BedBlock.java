// Stand-in for the game's BedBlock: its state properties; used at night, the player lies down in it, and both halves share whether it is occupied.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.phys.BlockHitResult;

public class BedBlock extends Block {
    public static final BooleanProperty OCCUPIED = BlockStateProperties.OCCUPIED;
    public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public BedBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, PART, OCCUPIED); }

    /** At night the player sleeps in the bed's head; by day, or in a taken bed, the player is told no. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        BlockPos head = state.getValue(PART) == BedPart.HEAD ? pos : otherHalf(pos, state);
        if (level.isDay()) player.displayClientMessage(Component.literal("You can sleep only at night"), true);
        else if (level.getBlockState(head).getValue(OCCUPIED)) player.displayClientMessage(Component.literal("This bed is occupied"), true);
        else player.startSleeping(head);
        return InteractionResult.CONSUME;
    }

    private static BlockPos otherHalf(BlockPos pos, BlockState state) {
        Direction f = state.getValue(FACING);
        int toward = state.getValue(PART) == BedPart.HEAD ? -1 : 1;
        return pos.offset(f.getStepX() * toward, 0, f.getStepZ() * toward);
    }

    /** Marks the bed at the position, and its other half, as taken or free. */
    public static void setOccupied(Level level, BlockPos pos, boolean occupied) {
        BlockState s = level.getBlockState(pos);
        if (!(s.getBlock() instanceof BedBlock)) return;
        level.setBlock(pos, s.setValue(OCCUPIED, occupied), 3);
        BlockPos other = otherHalf(pos, s);
        BlockState o = level.getBlockState(other);
        if (o.getBlock() instanceof BedBlock) level.setBlock(other, o.setValue(OCCUPIED, occupied), 3);
    }
}
