// Stand-in for the game's DamageTypeTags.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    /**
     * Only this tag exists here, unlike the game's many.
     */
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.of("bypasses_invulnerability");

    private DamageTypeTags() {}
}
