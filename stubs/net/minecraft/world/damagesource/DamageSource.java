// Stand-in for the game's DamageSource: the kind of damage, the direct entity and the one behind it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity direct;
    private final Entity causing;

    public DamageSource(ResourceKey<DamageType> type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public boolean is(ResourceKey<DamageType> key) { return type == key; }

    /** Only the kill damage of /kill and the void bypasses invulnerability here. */
    public boolean is(TagKey<DamageType> tag) {
        return tag == DamageTypeTags.BYPASSES_INVULNERABILITY && type == DamageTypes.GENERIC_KILL;
    }

    public Entity getEntity() { return causing; }

    public Entity getDirectEntity() { return direct; }

}
