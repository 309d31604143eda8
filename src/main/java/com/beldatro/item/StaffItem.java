/*
 * A single-stack, damageable staff that carries an RPG rarity and stat bonuses. On the server,
 * right-click asks SkillExecutor.castStaff to cast. Only when that call reports success does the
 * staff lose one point of durability and go on a 14-tick cooldown. The name is tinted with the
 * rarity colour, and the tooltip adds a translated usage hint after the RpgGear lines.
 */
package com.beldatro.item;

import com.beldatro.client.ClientLang;
import com.beldatro.rpg.RpgRarity;
import com.beldatro.rpg.Stat;
import com.beldatro.skill.SkillExecutor;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Mage staff: right-click casts a bolt using mana. */
public class StaffItem extends Item implements RpgGear {

    private final RpgRarity rarity;
    private final Map<Stat, Integer> bonuses;

    public StaffItem(RpgRarity rarity, Map<Stat, Integer> bonuses, int durability) {
        // stacksTo(1) together with a durability value makes each staff its own stack that wears
        // down with use.
        super(new Properties().stacksTo(1).durability(durability).rarity(rarity.vanilla));
        this.rarity = rarity;
        this.bonuses = bonuses;
    }

    @Override public RpgRarity rarity() { return rarity; }
    @Override public Map<Stat, Integer> bonuses() { return bonuses; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The cast runs only on the logical server for a ServerPlayer. A false return from
        // castStaff leaves both durability and cooldown untouched.
        if (!level.isClientSide && player instanceof ServerPlayer sp && SkillExecutor.castStaff(sp)) {
            // Wear is charged to the equipment slot of the hand actually used, so a broken staff
            // empties that slot.
            stack.hurtAndBreak(1, sp, hand == InteractionHand.MAIN_HAND
                    ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
            player.getCooldowns().addCooldown(this, 14);
        }
        // The use is reported as handled on both sides whether or not the cast succeeded.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public Component getName(ItemStack stack) {
        return super.getName(stack).copy().withStyle(rarity.color);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> lines, TooltipFlag flag) {
        RpgGear.tooltip(this, stack, lines);
        lines.add(Component.literal(ClientLang.tr("Right-click: Arcane Bolt (mana)")).withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, ctx, lines, flag);
    }
}
