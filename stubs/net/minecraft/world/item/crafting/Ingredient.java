// Stand-in for the game's Ingredient: a set of items that fit.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient {
    private final List<ItemLike> items;

    private Ingredient(List<ItemLike> items) { this.items = items; }

    public static Ingredient of(ItemLike... items) { return new Ingredient(List.of(items)); }

    public boolean test(ItemStack s) { return items.stream().anyMatch(i -> i.asItem() == s.getItem()); }
}
