/*
 * A sword that carries an RPG rarity and a map of stat bonuses, exposed through the RpgGear
 * accessors. Its display name takes the rarity colour and gains a " +N" suffix whenever
 * RpgGear.reinforce reports a positive value for the stack. Its tooltip puts the RpgGear lines
 * before the inherited sword lines.
 */
package com.beldatro.item;

import com.beldatro.rpg.RpgRarity;
import com.beldatro.rpg.Stat;

import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;

/** RPG weapon (sword) with its own rarity and gear bonuses. */
public class RpgWeaponItem extends SwordItem implements RpgGear {

    private final RpgRarity rarity;
    private final Map<Stat, Integer> bonuses;

    public RpgWeaponItem(Tier tier, int damage, float speed, RpgRarity rarity,
            Map<Stat, Integer> bonuses) {
        // Vanilla attack attributes are built from the tier plus the given damage and speed, and
        // the vanilla rarity comes from rarity.vanilla.
        super(tier, new Properties()
                .attributes(SwordItem.createAttributes(tier, damage, speed))
                .rarity(rarity.vanilla));
        this.rarity = rarity;
        this.bonuses = bonuses;
    }

    @Override public RpgRarity rarity() { return rarity; }
    @Override public Map<Stat, Integer> bonuses() { return bonuses; }

    @Override
    public Component getName(ItemStack stack) {
        int plus = RpgGear.reinforce(stack);
        Component base = super.getName(stack).copy().withStyle(rarity.color);
        // If reinforce returns 3, the result is the coloured name followed by " +3". The suffix is
        // a sibling under an unstyled parent, so it does not take the rarity colour. Zero or less
        // returns just the coloured name.
        return plus > 0
                ? Component.empty().append(base).append(Component.literal(" +" + plus))
                : base;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> lines, TooltipFlag flag) {
        RpgGear.tooltip(this, stack, lines);
        super.appendHoverText(stack, ctx, lines, flag);
    }
}
