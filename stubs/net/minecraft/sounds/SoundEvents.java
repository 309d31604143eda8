// Stand-in for the game's SoundEvents: the sounds the mod names, all silent.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/**
 * Each entry is a bare SoundEvent with no location, and both holders are direct, not registry
 * references.
 */
public final class SoundEvents {
    public static final SoundEvent ARROW_SHOOT = new SoundEvent();
    public static final SoundEvent BLAZE_SHOOT = new SoundEvent();
    public static final SoundEvent BUCKET_EMPTY = new SoundEvent();
    public static final SoundEvent CHEST_OPEN = new SoundEvent();
    public static final SoundEvent ENCHANTMENT_TABLE_USE = new SoundEvent();
    public static final SoundEvent EVOKER_CAST_SPELL = new SoundEvent();
    public static final SoundEvent GENERIC_DRINK = new SoundEvent();
    public static final SoundEvent GLASS_BREAK = new SoundEvent();
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent();
    public static final SoundEvent RAVAGER_ROAR = new SoundEvent();
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = Holder.direct(new SoundEvent());
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(new SoundEvent());

    private SoundEvents() {}
}
