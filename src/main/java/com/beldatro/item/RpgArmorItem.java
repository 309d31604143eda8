/*
 * Defines armor whose defence comes from the vanilla material and whose RPG layer comes from
 * `RpgGear`. The name uses the rarity colour and adds a " +N" suffix when the stack holds a
 * reinforcement level. The tooltip lists the rarity and bonuses above the vanilla text.
 */
package com.beldatro.item;

import com.beldatro.rpg.RpgRarity;
import com.beldatro.rpg.Stat;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Armor with RPG identity — rarity colour, stat bonuses and a reinforcement level shown on
 * the name. The vanilla material handles defence; this adds the RPG layer.
 */
public class RpgArmorItem extends ArmorItem implements RpgGear {

    private final RpgRarity rarity;
    private final Map<Stat, Integer> bonuses;

    public RpgArmorItem(Holder<ArmorMaterial> material, ArmorItem.Type type, int durabilityMul,
                        RpgRarity rarity, Map<Stat, Integer> bonuses) {
        // Durability comes from the armor type's base value scaled by `durabilityMul`, so each
        // piece type wears at its own rate.
        super(material, type, new Properties()
                .durability(type.getDurability(durabilityMul))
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
        // The base name is wrapped in an empty component so the " +N" suffix keeps its own
        // unstyled look instead of the rarity colour. A stack with a reinforcement of 0 or none
        // shows just the coloured name.
        return plus > 0 ? Component.empty().append(base).append(Component.literal(" +" + plus)) : base;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> lines, TooltipFlag flag) {
        RpgGear.tooltip(this, stack, lines);
        super.appendHoverText(stack, ctx, lines, flag);
    }
}
