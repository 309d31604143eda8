/*
 * Defines a vanilla bow with a rarity and stat bonuses. The rarity colours the name, and the
 * rarity and bonus lines are placed above the vanilla tooltip.
 */
package com.beldatro.item;

import com.beldatro.rpg.RpgRarity;
import com.beldatro.rpg.Stat;

import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A bow with RPG identity — rarity and stat bonuses. Otherwise it behaves as a vanilla bow.
 */
public class HunterBowItem extends BowItem implements RpgGear {

    private final RpgRarity rarity;
    private final Map<Stat, Integer> bonuses;

    public HunterBowItem(RpgRarity rarity, Map<Stat, Integer> bonuses, int durability) {
        // Durability is set per instance and the bow never stacks, so each bow tracks its own
        // wear.
        super(new Properties().stacksTo(1).durability(durability).rarity(rarity.vanilla));
        this.rarity = rarity;
        this.bonuses = bonuses;
    }

    @Override public RpgRarity rarity() { return rarity; }
    @Override public Map<Stat, Integer> bonuses() { return bonuses; }

    @Override
    public Component getName(ItemStack stack) {
        return super.getName(stack).copy().withStyle(rarity.color);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> lines, TooltipFlag flag) {
        // Gear lines come first, and then any vanilla tooltip text is appended below them.
        RpgGear.tooltip(this, stack, lines);
        super.appendHoverText(stack, ctx, lines, flag);
    }
}
