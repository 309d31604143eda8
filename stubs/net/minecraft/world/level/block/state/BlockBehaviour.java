// Stand-in for the game's BlockBehaviour: block properties and the hooks blocks override.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public boolean hasCollision() { return properties.collision; }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** What a right click on the block does, as the game's interaction code asks it. */
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return useWithoutItem(state, level, pos, player, hit);
    }

    public static class Properties {
        boolean collision = true;
        float strength;

        public static Properties of() { return new Properties(); }

        public Properties strength(float s) {
            strength = s;
            return this;
        }

        public Properties noCollission() {
            collision = false;
            return this;
        }
    }
}
