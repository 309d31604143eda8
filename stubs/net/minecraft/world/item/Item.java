// Stand-in for the game's Item: properties, default stack data, use and tooltip hooks.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final Properties properties;

    public Item(Properties properties) { this.properties = properties; }

    @Override
    public Item asItem() { return this; }

    public int getMaxStackSize() { return properties.maxDamage > 0 ? 1 : properties.stackSize; }

    public int getMaxDamage() { return properties.maxDamage; }

    /** The data a fresh stack of this item carries. */
    @SuppressWarnings("unchecked")
    public <T> T defaultComponent(DataComponentType<T> type) {
        if (type == DataComponents.FOOD) return (T) properties.food;
        if (type == DataComponents.ATTRIBUTE_MODIFIERS) return (T) defaultModifiers();
        // Only food and attribute modifiers have defaults here, so any other type, such as rarity
        // or max stack size, gives null; the game's item keeps a full component map.
        return null;
    }

    protected ItemAttributeModifiers defaultModifiers() { return properties.modifiers; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    /** Food is eaten at once (the stand-in keeps no hunger); other items do nothing. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack s = player.getItemInHand(hand);
        if (s.get(DataComponents.FOOD) == null) return InteractionResultHolder.pass(s);
        if (!level.isClientSide && !player.getAbilities().instabuild) s.shrink(1);
        return InteractionResultHolder.consume(s);
    }

    /** Right click on a block with this item, when the block itself did nothing. */
    public net.minecraft.world.InteractionResult useOn(net.minecraft.server.level.ServerLevel level, Player player, net.minecraft.core.BlockPos pos) {
        // This takes the level, player and position directly, where the game's item takes a
        // UseOnContext.
        return net.minecraft.world.InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> lines, TooltipFlag flag) {
    }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() { };
    }

    public static class Properties {
        int stackSize = 64;
        int maxDamage;
        FoodProperties food;
        ItemAttributeModifiers modifiers = ItemAttributeModifiers.EMPTY;

        public Properties stacksTo(int n) {
            stackSize = n;
            return this;
        }

        public Properties durability(int d) {
            maxDamage = d;
            return this;
        }

        public Properties rarity(Rarity r) { return this; }

        public Properties food(FoodProperties f) {
            food = f;
            return this;
        }

        public Properties attributes(ItemAttributeModifiers m) {
            modifiers = m;
            return this;
        }
    }
}
