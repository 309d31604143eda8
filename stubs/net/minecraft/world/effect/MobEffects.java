// Stand-in for the game's MobEffects: the effects the mod gives and takes away.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = of(MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = of(MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> DAMAGE_BOOST = of(MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> REGENERATION = of(MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = of(MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> INVISIBILITY = of(MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> BLINDNESS = of(MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> WEAKNESS = of(MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> ABSORPTION = of(MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> GLOWING = of(MobEffectCategory.NEUTRAL);

    /**
     * Each effect is built as a direct holder, not registered in any registry, unlike the game's
     * effects.
     */
    private static Holder<MobEffect> of(MobEffectCategory c) { return Holder.direct(new MobEffect(c)); }

    private MobEffects() {}
}
