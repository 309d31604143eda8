package com.beldatro.item;

import com.beldatro.client.ClientLang;
import com.beldatro.rpg.RpgRarity;
import com.beldatro.rpg.Stat;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Marker + helpers for RPG gear. All BeldaTro weapons/armor carry:
 * <ul>
 *   <li>a rarity (item-name color + tooltip),</li>
 *   <li>stat bonuses.</li>
 * </ul>
 */
public interface RpgGear {
    RpgRarity rarity();

    /** Bonuses granted by the item. Negative values = trade-offs. */
    Map<Stat, Integer> bonuses();

    /** Standard tooltip block. */
    static void tooltip(RpgGear g, ItemStack stack, List<Component> lines) {
        // Each tooltip starts with the rarity label in the rarity colour.
        lines.add(Component.literal(ClientLang.tr(g.rarity().label))
                .withStyle(g.rarity().color));
        // Positive and zero bonuses show "+" in blue. Negative ones keep their own minus sign and
        // show in red.
        g.bonuses().forEach((s, v) -> lines.add(Component
                .literal((v >= 0 ? "+" : "") + v + " " + ClientLang.tr(s.label))
                .withStyle(v >= 0 ? ChatFormatting.BLUE : ChatFormatting.RED)));
    }

    /** Reinforcement level stored on the stack, 0 when unreinforced. */
    static int reinforce(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        // getInt yields 0 when the key is absent, so untagged stacks count as unreinforced.
        return cd == null ? 0 : cd.copyTag().getInt("beldatro_plus");
    }

}
