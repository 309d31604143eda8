// Stand-in for the game's Items: the vanilla items the mod and its data files name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

public final class Items {
    /**
     * The game's air is an AirItem tied to the air block; here it is a plain item.
     */
    public static final Item AIR = reg("air", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = reg("iron_ingot", new Item(new Item.Properties()));
    public static final Item STICK = reg("stick", new Item(new Item.Properties()));
    public static final Item WHEAT = reg("wheat", new Item(new Item.Properties()));
    public static final Item POPPY = reg("poppy", new Item(new Item.Properties()));
    public static final Item APPLE = reg("apple", new Item(new Item.Properties().food(new FoodProperties.Builder().nutrition(4).saturationModifier(0.3F).build())));
    public static final Item BREAD = reg("bread", new Item(new Item.Properties().food(new FoodProperties.Builder().nutrition(5).saturationModifier(0.6F).build())));
    public static final Item GOLD_NUGGET = reg("gold_nugget", new Item(new Item.Properties()));
    public static final Item WOODEN_SWORD = reg("wooden_sword", new SwordItem(Tiers.WOOD, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.WOOD, 3, -2.4f))));
    public static final Item STONE_SWORD = reg("stone_sword", new SwordItem(Tiers.STONE, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.STONE, 3, -2.4f))));
    public static final Item IRON_SWORD = reg("iron_sword", new SwordItem(Tiers.IRON, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 3, -2.4f))));
    public static final Item GOLDEN_SWORD = reg("golden_sword", new SwordItem(Tiers.GOLD, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.GOLD, 3, -2.4f))));
    public static final Item NETHERITE_SWORD = reg("netherite_sword", new SwordItem(Tiers.NETHERITE, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.NETHERITE, 3, -2.4f))));
    /**
     * The game's iron axe is an AxeItem; here it is a SwordItem with axe attack values, so a check
     * for AxeItem does not match it.
     */
    public static final Item IRON_AXE = reg("iron_axe", new SwordItem(Tiers.IRON, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 6, -3.1f))));

    private static Item reg(String id, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), item);
    }

    private Items() {}
}
