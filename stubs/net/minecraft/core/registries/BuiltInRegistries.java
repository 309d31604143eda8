// Stand-in for the game's BuiltInRegistries: the registries mods register into, found by key.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Only five registries exist here, where the game's built-in set holds many more.
 */
public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, () -> Blocks.AIR);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, () -> Items.AIR);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE, null);
    public static final Registry<ArmorMaterial> ARMOR_MATERIAL = new Registry<>(Registries.ARMOR_MATERIAL, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB, null);
    private static final List<Registry<?>> ALL = List.of(BLOCK, ITEM, ENTITY_TYPE, ARMOR_MATERIAL, CREATIVE_MODE_TAB);

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.stream().filter(r -> (Object) r.key() == key).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No registry " + key));
    }

    private BuiltInRegistries() {}
}
