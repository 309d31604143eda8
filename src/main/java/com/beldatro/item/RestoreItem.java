/*
 * Defines a consumable, stacking to 16, that restores a fixed amount of health and/or mana on
 * right-click. On the server it refuses when neither resource can gain, so nothing is used up.
 * Otherwise it heals, fills mana up to the maximum from `RpgStats`, consumes one item unless the
 * player is in creative, plays a drink sound and syncs the player data.
 */
package com.beldatro.item;

import com.beldatro.data.PlayerRpgData;
import com.beldatro.rpg.RpgManager;
import com.beldatro.rpg.RpgStats;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/** Instant-use restore: heals HP and/or mana. Configured per item at registration. */
public class RestoreItem extends Item {

    /**
     * A value of 0 or less disables that half of the effect.
     */
    private final float hp;
    private final double mana;

    public RestoreItem(float hp, double mana, Rarity rarity) {
        super(new Properties().stacksTo(16).rarity(rarity));
        this.hp = hp;
        this.mana = mana;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide) return InteractionResultHolder.success(stack);
        if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.consume(stack);
        PlayerRpgData d = RpgManager.data(sp);
        boolean needHp = hp > 0 && sp.getHealth() < sp.getMaxHealth();
        boolean needMana = mana > 0 && d.mana < RpgStats.maxMana(sp, d);
        // Returns fail without shrinking the stack when health is full and mana is at its maximum,
        // or when the item restores neither.
        if (!needHp && !needMana) return InteractionResultHolder.fail(stack);

        if (hp > 0) sp.heal(hp);
        // Mana is clamped to the maximum. With 30 of 50 and a restore of 40, the result is 50.
        if (mana > 0) d.mana = Math.min(RpgStats.maxMana(sp, d), d.mana + mana);
        if (!sp.getAbilities().instabuild) stack.shrink(1);
        // Passing null as the player makes the sound audible to everyone nearby, including the
        // drinker.
        sp.level().playSound(null, sp.blockPosition(), SoundEvents.GENERIC_DRINK, SoundSource.PLAYERS, 1f, 1f);
        RpgManager.sync(sp);
        return InteractionResultHolder.consume(stack);
    }
}
