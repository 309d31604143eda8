/*
 * Defines a single-stack ring or necklace that carries a rarity and stat bonuses through
 * `RpgGear`. It equips itself on right-click by passing the hand to `Accessories.equipFrom` on the
 * server. The rarity sets both the vanilla rarity and the name colour. The tooltip lists the
 * rarity and bonuses, then the slot type and a usage hint.
 */
package com.beldatro.item;

import com.beldatro.client.ClientLang;
import com.beldatro.rpg.Accessories;
import com.beldatro.rpg.RpgRarity;
import com.beldatro.rpg.Stat;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A ring or necklace. Right-click to equip it — see {@link Accessories}.
 */
public class AccessoryItem extends Item implements RpgGear {

    public enum Kind { RING, NECKLACE }

    private final Kind kind;
    private final RpgRarity rarity;
    private final Map<Stat, Integer> bonuses;

    /**
     * The bonus map is stored as given and returned as-is by `bonuses()`.
     */
    public AccessoryItem(Kind kind, RpgRarity rarity, Map<Stat, Integer> bonuses) {
        super(new Properties().stacksTo(1).rarity(rarity.vanilla));
        this.kind = kind;
        this.rarity = rarity;
        this.bonuses = bonuses;
    }

    public Kind kind() { return kind; }
    @Override public RpgRarity rarity() { return rarity; }
    @Override public Map<Stat, Integer> bonuses() { return bonuses; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            // Equipping may change what is in the hand, so the stack is read from the hand again
            // instead of reusing `stack`.
            if (Accessories.equipFrom(sp, hand)) {
                return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), false);
            }
        }
        // Also reached when equipping fails. On the server `sidedSuccess` with false gives a
        // consume result, the same as the success branch, and the client side gets success.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public Component getName(ItemStack stack) {
        return super.getName(stack).copy().withStyle(rarity.color);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> lines, TooltipFlag flag) {
        RpgGear.tooltip(this, stack, lines);
        // The slot counts appear here only as tooltip text; this class does not enforce them.
        lines.add(Component.literal(ClientLang.tr(kind == Kind.RING ? "Ring (2 slots)" : "Necklace (1 slot)"))
                .withStyle(ChatFormatting.GRAY));
        lines.add(Component.literal(ClientLang.tr("Right-click to equip")).withStyle(ChatFormatting.DARK_GRAY));
        super.appendHoverText(stack, ctx, lines, flag);
    }
}
