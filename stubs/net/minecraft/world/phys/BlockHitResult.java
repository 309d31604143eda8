// Stand-in for the game's BlockHitResult.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final boolean miss;

    /**
     * pos is dropped; the game keeps it.
     */
    public BlockHitResult(Vec3 location, BlockPos pos, boolean miss) {
        super(location);
        this.miss = miss;
    }

    @Override
    public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
