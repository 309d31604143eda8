// Stand-in for the game's ChestBlockEntity: 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity {
    private final NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    /**
     * This only stores the stack; the game's version also calls setChanged.
     */
    public void setItem(int slot, ItemStack s) { items.set(slot, s); }

    public ItemStack getItem(int slot) { return items.get(slot); }

    public int getContainerSize() { return items.size(); }
}
