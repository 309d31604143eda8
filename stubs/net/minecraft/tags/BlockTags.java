// Stand-in for the game's BlockTags.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> INCORRECT_FOR_IRON_TOOL = TagKey.of("incorrect_for_iron_tool");

    private BlockTags() {}
}
