// Stand-in for the game's CustomData: a stack's own NBT, copied in and out.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }

    public CompoundTag copyTag() { return tag.copy(); }

    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> change) {
        CustomData old = stack.get(type);
        CompoundTag t = old == null ? new CompoundTag() : old.copyTag();
        change.accept(t);
        // The tag is set even when the change leaves it empty; the game's update removes the
        // component in that case.
        stack.set(type, new CustomData(t));
    }
}
