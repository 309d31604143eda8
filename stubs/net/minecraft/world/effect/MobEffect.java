// Stand-in for the game's MobEffect: an effect kind with its category.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;

    public MobEffect(MobEffectCategory category) { this.category = category; }

    public MobEffectCategory getCategory() { return category; }
}
