// Stand-in for the game's DefaultAttributes: the attribute sets entity types are given at registration.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static final AttributeSupplier PLAYER = Player.createAttributes().build();

    public static void put(EntityType<?> type, AttributeSupplier s) { SUPPLIERS.put(type, s); }

    public static AttributeSupplier getSupplier(LivingEntity e) {
        // Players match by class here; the game finds every set by entity type.
        return e instanceof Player ? PLAYER : SUPPLIERS.get(e.getType());
    }

    private DefaultAttributes() {}
}
