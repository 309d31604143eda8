package com.beldatro.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Plain decorative workstation block with no extra behaviour. */
public class WorkstationBlock extends Block {
    /**
     * Shape, drops and all other behaviour come from the passed properties.
     */
    public WorkstationBlock(BlockBehaviour.Properties props) {
        super(props);
    }
}
