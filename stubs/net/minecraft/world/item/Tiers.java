// Stand-in for the game's Tiers: the vanilla tool materials of the swords Items holds.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

public enum Tiers implements Tier {
    WOOD(59, 0), STONE(131, 1), IRON(250, 2), GOLD(32, 0), NETHERITE(2031, 4);

    private final int uses;
    private final float bonus;

    Tiers(int uses, float bonus) {
        this.uses = uses;
        this.bonus = bonus;
    }

    public int getUses() { return uses; }

    public float getSpeed() { return 2 + 2 * bonus; }

    public float getAttackDamageBonus() { return bonus; }

    /**
     * Every tier returns iron's tag here; in the game each tier has its own tag.
     */
    public TagKey<Block> getIncorrectBlocksForDrops() { return BlockTags.INCORRECT_FOR_IRON_TOOL; }

    /**
     * The game gives each tier its own enchantment value, not a fixed 10.
     */
    public int getEnchantmentValue() { return 10; }

    public Ingredient getRepairIngredient() { return Ingredient.of(); }
}
