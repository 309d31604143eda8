// Stand-in for NeoForge's PlayerInteractEvent: right clicks on blocks and with items.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    /**
     * NeoForge exposes the hand through getHand; this stub keeps it with no getter.
     */
    private final InteractionHand hand;
    private final BlockPos pos;

    protected PlayerInteractEvent(Player p, InteractionHand hand, BlockPos pos) {
        super(p);
        this.hand = hand;
        this.pos = pos;
    }

    public BlockPos getPos() { return pos; }

    public Level getLevel() { return getEntity().level(); }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickBlock(Player p, InteractionHand hand, BlockPos pos) { super(p, hand, pos); }
    }

    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickItem(Player p, InteractionHand hand) { super(p, hand, p.blockPosition()); }
    }
}
