// Stand-in for NeoForge's DeferredSpawnEggItem: use on a block spawns its entity there.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

public class DeferredSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    /**
     * baseColor and spotColor are ignored; NeoForge uses them to tint the egg.
     */
    public DeferredSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int baseColor, int spotColor, Properties properties) {
        super(properties);
        this.type = type;
    }

    public EntityType<? extends Mob> getType() { return type.get(); }

    /** Spawns the entity on top of the block, set up as a spawn egg does. */
    @Override
    public InteractionResult useOn(ServerLevel level, Player player, BlockPos pos) {
        Mob m = type.get().create(level);
        if (m == null) return InteractionResult.FAIL;
        // Spawns above the block whichever face was clicked, unlike the game's egg.
        m.moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, player.getYRot() + 180, 0);
        m.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.SPAWN_EGG, null);
        level.addFreshEntity(m);
        if (!player.getAbilities().instabuild) player.getMainHandItem().shrink(1);
        return InteractionResult.CONSUME;
    }
}
