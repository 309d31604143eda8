// Stand-in for the game's EntityTypeTags.
package net.minecraft.tags;

import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> UNDEAD = TagKey.of("undead");

    private EntityTypeTags() {}
}
