/*
 * Places a block that faces one of the four horizontal directions and turns toward the player who
 * places it. A right-click on the server sends a ServerPlayer to QuestManager.openBoard. The
 * client does no board work and only reports success.
 */
package com.beldatro.block;

import com.beldatro.quest.QuestManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/** The guild's quest board: right-click opens it, and board quests are accepted next to one. */
public class QuestBoardBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public QuestBoardBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state may only set FACING because createBlockStateDefinition has already
        // added it to stateDefinition. NORTH is used whenever no placement context picks a
        // direction.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** A placed board faces the player who places it. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Example: a player looking north gets NORTH from getHorizontalDirection, and its
        // opposite, SOUTH, turns the board's front back toward them.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && player instanceof ServerPlayer sp) QuestManager.openBoard(sp);
        // sidedSuccess gives SUCCESS on the client, so the arm swings, and CONSUME on the server.
        // Both sides report success even when the player is not a ServerPlayer and no board opens.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
