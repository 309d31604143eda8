/*
 * Six item rarity tiers, each pairing a display label and chat color with a vanilla Rarity.
 * Vanilla stops at EPIC, so LEGENDARY and MYTHIC reuse it and differ only by label and color.
 */
package com.beldatro.rpg;

import net.minecraft.ChatFormatting;
import net.minecraft.world.item.Rarity;

public enum RpgRarity {
    COMMON("Common", ChatFormatting.WHITE, Rarity.COMMON),
    UNCOMMON("Uncommon", ChatFormatting.GREEN, Rarity.UNCOMMON),
    RARE("Rare", ChatFormatting.AQUA, Rarity.RARE),
    EPIC("Epic", ChatFormatting.LIGHT_PURPLE, Rarity.EPIC),
    LEGENDARY("Legendary", ChatFormatting.GOLD, Rarity.EPIC),
    MYTHIC("Mythic", ChatFormatting.RED, Rarity.EPIC);

    public final String label;
    public final ChatFormatting color;
    public final Rarity vanilla;

    RpgRarity(String label, ChatFormatting color, Rarity vanilla) {
        this.label = label;
        this.color = color;
        this.vanilla = vanilla;
    }
}
