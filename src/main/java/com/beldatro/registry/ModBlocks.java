/*
 * Declares the mod's two blocks in a deferred register under the beldatro namespace. Each block is
 * built by its supplier only when the register fires. Both have strength 2.0 and otherwise default
 * properties.
 */
package com.beldatro.registry;

import com.beldatro.block.QuestBoardBlock;
import com.beldatro.block.WorkstationBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** BeldaTro blocks. Their ids match the block items in ModItems. */
public final class ModBlocks {
    /**
     * The entries below become usable only after this register is attached to the mod bus and
     * registration has run.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("beldatro");

    public static final DeferredBlock<WorkstationBlock> WORKSTATION = BLOCKS.register("workstation",
            () -> new WorkstationBlock(BlockBehaviour.Properties.of().strength(2.0F)));

    public static final DeferredBlock<QuestBoardBlock> QUEST_BOARD = BLOCKS.register("quest_board",
            () -> new QuestBoardBlock(BlockBehaviour.Properties.of().strength(2.0F)));

    private ModBlocks() {}
}
