/*
 * Defines the single-stack Adventurer's Card. `create` builds a card stamped with the owner's
 * profile name in the stack's custom data. Right-clicking it on the server opens the hub on its
 * "card" tab. The tooltip reads the stamped name back, so cards made without `create` show only
 * the usage line.
 */
package com.beldatro.item;

import com.beldatro.client.ClientLang;
import com.beldatro.network.Net;
import com.beldatro.registry.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/** The Adventurer's Card item: right-click to open the hub on the Card tab. */
public class CardItem extends Item {

    public CardItem() {
        super(new Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    }

    /**
     * The name goes under the key "owner", the same key `appendHoverText` checks before showing
     * it.
     */
    public static ItemStack create(Player owner) {
        ItemStack s = new ItemStack(ModItems.ADVENTURER_CARD.get());
        CompoundTag t = new CompoundTag();
        t.putString("owner", owner.getGameProfile().getName());
        s.set(DataComponents.CUSTOM_DATA, CustomData.of(t));
        return s;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            // Only the server opens the hub; the client still gets a success result, so the swing
            // animation plays.
            Net.openHub(sp, "card");
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> lines, TooltipFlag flag) {
        // The tag is copied before `contains` and again before `getString`. A card with no custom
        // data, or custom data without "owner", skips the adventurer line.
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd != null && cd.copyTag().contains("owner")) {
            lines.add(Component.literal(ClientLang.tr("Adventurer: %s", cd.copyTag().getString("owner")))
                    .withStyle(ChatFormatting.GOLD));
        }
        lines.add(Component.literal(ClientLang.tr("Right-click: open the Card")).withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, ctx, lines, flag);
    }
}
