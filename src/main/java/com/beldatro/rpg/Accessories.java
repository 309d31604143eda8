/*
 * Moves one item between a player's hand and the accessory array in their PlayerRpgData, where
 * indices 0 and 1 hold rings and index 2 holds the necklace. Unequipping moves the item back to
 * the inventory. Every change ends by recomputing attributes and syncing through RpgManager, so
 * bonuses apply at once.
 */
package com.beldatro.rpg;

import com.beldatro.data.PlayerRpgData;
import com.beldatro.item.AccessoryItem;
import com.beldatro.util.Lang;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Equip logic for AccessoryItem: 2 ring slots + 1 necklace slot. */
public final class Accessories {

    /** Try to equip the stack in {@code hand}. */
    public static boolean equipFrom(ServerPlayer p, InteractionHand hand) {
        ItemStack held = p.getItemInHand(hand);
        if (!(held.getItem() instanceof AccessoryItem acc)) return false;
        PlayerRpgData d = RpgManager.data(p);
        // Ring kinds may go into slot 0 or 1; any other kind can only use slot 2.
        int[] allowed = acc.kind() == AccessoryItem.Kind.RING ? new int[]{0, 1} : new int[]{2};
        int slot = -1;
        for (int i : allowed) if (d.accessories[i].isEmpty()) { slot = i; break; }
        // When every allowed slot is full, the first is replaced; with two rings worn, a new ring
        // displaces slot 0.
        if (slot < 0) slot = allowed[0]; // swap out first compatible slot
        ItemStack old = d.accessories[slot];
        // Exactly one item is stored, copied before the held stack shrinks, so a stack of three
        // leaves two in hand.
        d.accessories[slot] = held.copyWithCount(1);
        held.shrink(1);
        // The displaced item goes to the inventory, or is dropped at the player when it doesn't
        // fit.
        if (!old.isEmpty() && !p.getInventory().add(old)) p.drop(old, false);
        p.displayClientMessage(Component.literal(Lang.tr(p, "Equipped: ")).append(d.accessories[slot].getHoverName()), true);
        RpgManager.refreshAttributes(p); RpgManager.sync(p);
        return true;
    }

    public static void equipHeld(ServerPlayer p) { equipFrom(p, InteractionHand.MAIN_HAND); }

    public static void unequip(ServerPlayer p, int slot) {
        // Indices outside 0..2 are silently ignored.
        if (slot < 0 || slot > 2) return;
        PlayerRpgData d = RpgManager.data(p);
        ItemStack s = d.accessories[slot];
        if (s.isEmpty()) return;
        d.accessories[slot] = ItemStack.EMPTY;
        if (!p.getInventory().add(s)) p.drop(s, false);
        RpgManager.refreshAttributes(p); RpgManager.sync(p);
    }

    private Accessories() {}
}
