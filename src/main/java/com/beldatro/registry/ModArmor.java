/*
 * Registers four armour materials and sixteen armour pieces through NeoForge deferred registers,
 * so nothing is built until the matching registry events fire. Each material supplier builds
 * per-slot defence, enchantability, toughness, an iron-ingot repair ingredient and a texture layer
 * named after the material. Each piece binds a material holder to a slot, durability, rarity and
 * stat bonus map. Materials are declared above the pieces because piece fields read those holders
 * during static initialisation.
 */
package com.beldatro.registry;

import com.beldatro.BeldaTro;
import com.beldatro.item.RpgArmorItem;
import com.beldatro.rpg.RpgRarity;
import com.beldatro.rpg.Stat;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * RPG armour sets — Adventurer, Mage, Knight, Crusader. Each set has 4 pieces,
 * with stat bonuses that scale with set tier and a mild base defence.
 */
public final class ModArmor {

    /**
     * Holders created by this register resolve only after its registry event has run.
     */
    public static final DeferredRegister<ArmorMaterial> MATERIALS =
        DeferredRegister.create(Registries.ARMOR_MATERIAL, "beldatro");

    /**
     * Returns a holder at once; the lambda runs later, during registration. Knockback resistance
     * is fixed at 0 for every material built here.
     */
    private static DeferredHolder<ArmorMaterial, ArmorMaterial> material(
        String name, int boots, int legs, int chest, int helmet, int enchant, float toughness) {
        return MATERIALS.register(name, () -> {
            // Defence per slot; for knight that is boots 2, legs 4, chest 5 and helmet 2, which is
            // 13 for a full set.
            Map<ArmorItem.Type, Integer> def = new EnumMap<>(ArmorItem.Type.class);
            def.put(ArmorItem.Type.BOOTS, boots);
            def.put(ArmorItem.Type.LEGGINGS, legs);
            def.put(ArmorItem.Type.CHESTPLATE, chest);
            def.put(ArmorItem.Type.HELMET, helmet);
            // BODY copies the chestplate value so that type also has an entry; for crusader that
            // is 7.
            def.put(ArmorItem.Type.BODY, chest);
            // The single layer's texture id comes from the material name through BeldaTro.id, so
            // texture files must follow that name.
            return new ArmorMaterial(def, enchant, SoundEvents.ARMOR_EQUIP_IRON,
                () -> Ingredient.of(Items.IRON_INGOT),
                List.of(new ArmorMaterial.Layer(BeldaTro.id(name))), toughness, 0f);
        });
    }

    /**
     * Adventurer and mage share defence 1/2/3/1 (7 in total) and zero toughness, and differ only
     * in enchantability, 12 against 22.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> ADVENTURER =
        material("adventurer", 1, 2, 3, 1, 12, 0f);
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> MAGE =
        material("mage", 1, 2, 3, 1, 22, 0f);
    /**
     * Knight gives 1 toughness per piece; crusader gives 2 toughness and 3+5+7+3 = 18 defence.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> KNIGHT =
        material("knight", 2, 4, 5, 2, 15, 1f);
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> CRUSADER =
        material("crusader", 3, 5, 7, 3, 18, 2f);

    private ModArmor() {}

    /**
     * Bonus maps come from Map.of, evaluated when the field initialises, so a duplicate stat key
     * throws while this class loads.
     */
    private static DeferredItem<RpgArmorItem> piece(String name, Holder<ArmorMaterial> mat,
                                                    ArmorItem.Type type, int durability,
                                                    RpgRarity rarity, Map<Stat, Integer> bonuses) {
        // Entries go into the shared item register, and DeferredRegister refuses new entries once
        // its event has fired, so this class must be loaded before then.
        return ModItems.ITEMS.register(name,
            () -> new RpgArmorItem(mat, type, durability, rarity, bonuses));
    }

    // --- Adventurer: common, +VIT/+DEX ---
    public static final DeferredItem<RpgArmorItem> ADVENTURER_HELMET =
        piece("adventurer_helmet", ADVENTURER, ArmorItem.Type.HELMET, 12, RpgRarity.COMMON, Map.of());
    /**
     * Adventurer helmet and leggings pass empty maps and give defence only; the full set totals +1
     * VIT and +1 DEX.
     */
    public static final DeferredItem<RpgArmorItem> ADVENTURER_CHESTPLATE =
        piece("adventurer_chestplate", ADVENTURER, ArmorItem.Type.CHESTPLATE, 12, RpgRarity.COMMON, Map.of(Stat.VIT, 1));
    public static final DeferredItem<RpgArmorItem> ADVENTURER_LEGGINGS =
        piece("adventurer_leggings", ADVENTURER, ArmorItem.Type.LEGGINGS, 12, RpgRarity.COMMON, Map.of());
    public static final DeferredItem<RpgArmorItem> ADVENTURER_BOOTS =
        piece("adventurer_boots", ADVENTURER, ArmorItem.Type.BOOTS, 12, RpgRarity.COMMON, Map.of(Stat.DEX, 1));

    // --- Mage: uncommon, +INT/+MAG/+DEX ---
    public static final DeferredItem<RpgArmorItem> MAGE_HELMET =
        piece("mage_helmet", MAGE, ArmorItem.Type.HELMET, 14, RpgRarity.UNCOMMON, Map.of(Stat.INT, 2));
    /**
     * Full mage set: INT 2+3+1 = 6, MAG 2+1 = 3, DEX 1.
     */
    public static final DeferredItem<RpgArmorItem> MAGE_CHESTPLATE =
        piece("mage_chestplate", MAGE, ArmorItem.Type.CHESTPLATE, 14, RpgRarity.UNCOMMON, Map.of(Stat.INT, 3, Stat.MAG, 2));
    public static final DeferredItem<RpgArmorItem> MAGE_LEGGINGS =
        piece("mage_leggings", MAGE, ArmorItem.Type.LEGGINGS, 14, RpgRarity.UNCOMMON, Map.of(Stat.MAG, 1));
    public static final DeferredItem<RpgArmorItem> MAGE_BOOTS =
        piece("mage_boots", MAGE, ArmorItem.Type.BOOTS, 14, RpgRarity.UNCOMMON, Map.of(Stat.INT, 1, Stat.DEX, 1));

    // --- Knight: uncommon, +VIT/+STR/+DEX ---
    public static final DeferredItem<RpgArmorItem> KNIGHT_HELMET =
        piece("knight_helmet", KNIGHT, ArmorItem.Type.HELMET, 22, RpgRarity.UNCOMMON, Map.of(Stat.VIT, 1));
    /**
     * Full knight set: VIT 1+2+1 = 4, STR 1, DEX 1, with durability 22 against the mage's 14.
     */
    public static final DeferredItem<RpgArmorItem> KNIGHT_CHESTPLATE =
        piece("knight_chestplate", KNIGHT, ArmorItem.Type.CHESTPLATE, 22, RpgRarity.UNCOMMON, Map.of(Stat.VIT, 2, Stat.STR, 1));
    public static final DeferredItem<RpgArmorItem> KNIGHT_LEGGINGS =
        piece("knight_leggings", KNIGHT, ArmorItem.Type.LEGGINGS, 22, RpgRarity.UNCOMMON, Map.of(Stat.VIT, 1));
    public static final DeferredItem<RpgArmorItem> KNIGHT_BOOTS =
        piece("knight_boots", KNIGHT, ArmorItem.Type.BOOTS, 22, RpgRarity.UNCOMMON, Map.of(Stat.DEX, 1));

    // --- Crusader: rare, +VIT/+STR/+DEX/+LUCK ---
    public static final DeferredItem<RpgArmorItem> CRUSADER_HELMET =
        piece("crusader_helmet", CRUSADER, ArmorItem.Type.HELMET, 32, RpgRarity.RARE, Map.of(Stat.VIT, 2));
    /**
     * Full crusader set: VIT 2+3+2 = 7, STR 2+1 = 3, DEX 2, LUCK 1; these are the only RARE pieces
     * here.
     */
    public static final DeferredItem<RpgArmorItem> CRUSADER_CHESTPLATE =
        piece("crusader_chestplate", CRUSADER, ArmorItem.Type.CHESTPLATE, 32, RpgRarity.RARE, Map.of(Stat.VIT, 3, Stat.STR, 2));
    public static final DeferredItem<RpgArmorItem> CRUSADER_LEGGINGS =
        piece("crusader_leggings", CRUSADER, ArmorItem.Type.LEGGINGS, 32, RpgRarity.RARE, Map.of(Stat.VIT, 2, Stat.STR, 1));
    public static final DeferredItem<RpgArmorItem> CRUSADER_BOOTS =
        piece("crusader_boots", CRUSADER, ArmorItem.Type.BOOTS, 32, RpgRarity.RARE, Map.of(Stat.DEX, 2, Stat.LUCK, 1));
}
