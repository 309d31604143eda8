/*
 * Declares every BeldaTro item as a lazily built holder: each static field hands a registry name
 * and a constructor supplier to the shared ITEMS register, and that supplier runs only when
 * NeoForge fires item registration. Two helpers cover plain materials and simple foods. The other
 * entries build rarity-tinted materials, potions, tiered and class weapons, accessories with stat
 * maps, spawn eggs bound to ModEntities holders and block items bound to ModBlocks holders. Field
 * initializers run in declaration order when the class loads, so registration order follows source
 * order.
 */
package com.beldatro.registry;

import com.beldatro.item.AccessoryItem;
import com.beldatro.item.CardItem;
import com.beldatro.item.HunterBowItem;
import com.beldatro.item.RestoreItem;
import com.beldatro.item.ReturnScrollItem;
import com.beldatro.item.RpgTier;
import com.beldatro.item.RpgWeaponItem;
import com.beldatro.item.StaffItem;
import com.beldatro.rpg.RpgRarity;
import com.beldatro.rpg.Stat;

import java.util.Map;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All BeldaTro items. */
public final class ModItems {
    /**
     * Every item below registers into this one register under the beldatro namespace. Entries keep
     * their insertion order, and ModTabs lists them in that order, so moving a field also moves
     * its item in the creative tab. Calling get() on any holder before registration has run
     * throws.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("beldatro");

    /**
     * The class only holds static holders and is never instantiated.
     */
    private ModItems() {}

    /**
     * Builds an item with default properties only: default rarity, no food component and plain
     * item behaviour. The result is a bare crafting or drop material.
     */
    private static DeferredItem<Item> mat(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }

    /**
     * nutrition is the hunger restored and sat is a saturation modifier, not the saturation
     * itself. Vanilla turns them into saturation as nutrition × modifier × 2. For fried_toad_leg
     * (6, 0.8) that gives 9.6, and for the raw toad_leg (2, 0.1) only 0.4.
     */
    private static DeferredItem<Item> food(String name, int nutrition, float sat) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()
                .food(new FoodProperties.Builder().nutrition(nutrition).saturationModifier(sat).build())));
    }

    // ---- Monster materials ----
    public static final DeferredItem<Item> GOBLIN_EAR = mat("goblin_ear");
    public static final DeferredItem<Item> KOBOLD_FANG = mat("kobold_fang");
    public static final DeferredItem<Item> ORC_TUSK = mat("orc_tusk");
    public static final DeferredItem<Item> LIZARD_SCALE = mat("lizard_scale");
    public static final DeferredItem<Item> BONE_DUST = mat("bone_dust");
    /**
     * Bypasses mat because it needs a non-default Rarity, which tints the item name. golem_core,
     * demon_horn, mimic_tooth and demon_sigil repeat this pattern with their own rarities.
     */
    public static final DeferredItem<Item> MAGIC_CRYSTAL = ITEMS.register("magic_crystal",
            () -> new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));

    // ---- Food ----
    public static final DeferredItem<Item> TOAD_LEG = food("toad_leg", 2, 0.1f);
    public static final DeferredItem<Item> FRIED_TOAD_LEG = food("fried_toad_leg", 6, 0.8f);
    /**
     * Cabbage restores 4 hunger and 4 × 0.4 × 2 = 3.2 saturation, which falls between the raw and
     * fried toad leg.
     */
    public static final DeferredItem<Item> CABBAGE = food("cabbage", 4, 0.4f);

    // ---- Potions ----
    public static final DeferredItem<RestoreItem> HEALTH_POTION = ITEMS.register("health_potion",
            () -> new RestoreItem(12f, 0, Rarity.COMMON));
    /**
     * RestoreItem takes a float amount, an int amount and a vanilla Rarity. Each health potion
     * sets only the float (12 or 26), and each mana potion sets only the int (35 or 90). The
     * greater variants also step up from COMMON to UNCOMMON.
     */
    public static final DeferredItem<RestoreItem> GREATER_HEALTH_POTION = ITEMS.register("greater_health_potion",
            () -> new RestoreItem(26f, 0, Rarity.UNCOMMON));
    public static final DeferredItem<RestoreItem> MANA_POTION = ITEMS.register("mana_potion",
            () -> new RestoreItem(0, 35, Rarity.COMMON));
    public static final DeferredItem<RestoreItem> GREATER_MANA_POTION = ITEMS.register("greater_mana_potion",
            () -> new RestoreItem(0, 90, Rarity.UNCOMMON));

    // ---- System utilities ----
    public static final DeferredItem<ReturnScrollItem> RETURN_SCROLL = ITEMS.register("return_scroll",
            ReturnScrollItem::new);
    /**
     * Both utilities pass constructor references as suppliers, so ReturnScrollItem and CardItem
     * must have no-argument constructors. The card's holder is also read by ModTabs for the tab
     * icon.
     */
    public static final DeferredItem<CardItem> ADVENTURER_CARD = ITEMS.register("adventurer_card",
            CardItem::new);

    public static final DeferredItem<Item> SAKE_BOTTLE = mat("sake_bottle");

    // ---- Weapons (tiered) ----
    public static final DeferredItem<RpgWeaponItem> ADVENTURER_SWORD = ITEMS.register("adventurer_sword",
            () -> new RpgWeaponItem(RpgTier.ADVENTURER, 3, -2.4f, RpgRarity.COMMON, Map.of()));
    /**
     * RpgWeaponItem takes a tier, an int, a float, an RpgRarity and a Stat-to-int map. Map.of()
     * gives the adventurer sword no stat entries, while the hatchet adds one point of STR.
     */
    public static final DeferredItem<RpgWeaponItem> GOBLIN_HATCHET = ITEMS.register("goblin_hatchet",
            () -> new RpgWeaponItem(RpgTier.ADVENTURER, 5, -3.1f, RpgRarity.COMMON, Map.of(Stat.STR, 1)));
    public static final DeferredItem<RpgWeaponItem> KNIGHT_LONGSWORD = ITEMS.register("knight_longsword",
            () -> new RpgWeaponItem(RpgTier.KNIGHT, 4, -2.4f, RpgRarity.UNCOMMON, Map.of(Stat.STR, 2)));
    /**
     * Map.of rejects a repeated key, so listing the same Stat twice here would throw
     * IllegalArgumentException when the supplier runs. That failure would surface during item
     * registration, not at class load. The resulting maps are immutable.
     */
    public static final DeferredItem<RpgWeaponItem> CRUSADER_BLADE = ITEMS.register("crusader_blade",
            () -> new RpgWeaponItem(RpgTier.KNIGHT, 5, -2.3f, RpgRarity.RARE, Map.of(Stat.STR, 3, Stat.VIT, 2)));
    public static final DeferredItem<RpgWeaponItem> GRAM_SWORD = ITEMS.register("gram_sword",
            () -> new RpgWeaponItem(RpgTier.LEGEND, 7, -2.2f, RpgRarity.LEGENDARY, Map.of(Stat.STR, 4, Stat.LUCK, 2)));

    // Class weapons
    public static final DeferredItem<HunterBowItem> HUNTER_BOW = ITEMS.register("hunter_bow",
            () -> new HunterBowItem(RpgRarity.UNCOMMON, Map.of(Stat.DEX, 2), 520));
    /**
     * The class weapons take an RpgRarity, a stat map and a trailing int, with no tier or float as
     * RpgWeaponItem uses. The staff's int runs from 250 for the apprentice staff to 600 for the
     * archmage staff.
     */
    public static final DeferredItem<StaffItem> APPRENTICE_STAFF = ITEMS.register("apprentice_staff",
            () -> new StaffItem(RpgRarity.COMMON, Map.of(Stat.INT, 2), 250));
    public static final DeferredItem<StaffItem> ARCHMAGE_STAFF = ITEMS.register("archmage_staff",
            () -> new StaffItem(RpgRarity.RARE, Map.of(Stat.INT, 4, Stat.MAG, 3), 600));

    // ---- Accessories ----
    public static final DeferredItem<AccessoryItem> IRON_RING = ITEMS.register("iron_ring",
            () -> new AccessoryItem(AccessoryItem.Kind.RING, RpgRarity.COMMON, Map.of(Stat.STR, 2)));
    /**
     * Kind selects RING or NECKLACE. Each of the five rings in this block carries a single stat,
     * while both necklaces combine INT and MAG.
     */
    public static final DeferredItem<AccessoryItem> MANA_RING = ITEMS.register("mana_ring",
            () -> new AccessoryItem(AccessoryItem.Kind.RING, RpgRarity.UNCOMMON, Map.of(Stat.INT, 3)));
    public static final DeferredItem<AccessoryItem> LUCKY_RING = ITEMS.register("lucky_ring",
            () -> new AccessoryItem(AccessoryItem.Kind.RING, RpgRarity.RARE, Map.of(Stat.LUCK, 4)));
    public static final DeferredItem<AccessoryItem> SWIFT_RING = ITEMS.register("swift_ring",
            () -> new AccessoryItem(AccessoryItem.Kind.RING, RpgRarity.UNCOMMON, Map.of(Stat.DEX, 3)));
    public static final DeferredItem<AccessoryItem> GUARDIAN_RING = ITEMS.register("guardian_ring",
            () -> new AccessoryItem(AccessoryItem.Kind.RING, RpgRarity.UNCOMMON, Map.of(Stat.VIT, 3)));
    public static final DeferredItem<AccessoryItem> FLAME_NECKLACE = ITEMS.register("flame_necklace",
            () -> new AccessoryItem(AccessoryItem.Kind.NECKLACE, RpgRarity.RARE, Map.of(Stat.MAG, 3, Stat.INT, 1)));
    public static final DeferredItem<AccessoryItem> ERIS_AMULET = ITEMS.register("eris_amulet",
            () -> new AccessoryItem(AccessoryItem.Kind.NECKLACE, RpgRarity.LEGENDARY, Map.of(Stat.INT, 5, Stat.MAG, 5)));

    // ---- Further mob materials ----
    public static final DeferredItem<Item> GOLEM_CORE = ITEMS.register("golem_core",
            () -> new Item(new Item.Properties().rarity(Rarity.RARE)));
    public static final DeferredItem<Item> DEMON_HORN = ITEMS.register("demon_horn",
            () -> new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    /**
     * wolf_fang and spider_gland go through mat, so they keep the default rarity, unlike the core,
     * horn and tooth around them.
     */
    public static final DeferredItem<Item> WOLF_FANG = mat("wolf_fang");
    public static final DeferredItem<Item> MIMIC_TOOTH = ITEMS.register("mimic_tooth",
            () -> new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<Item> SPIDER_GLAND = mat("spider_gland");

    // ---- Bosses ----
    public static final DeferredItem<Item> DEMON_SIGIL = ITEMS.register("demon_sigil",
            () -> new Item(new Item.Properties().rarity(Rarity.EPIC)));
    /**
     * Boss drops are all EPIC, but demon_sigil uses vanilla Rarity while the ring and blade use
     * RpgRarity, a separate type passed to the custom item classes. This ring is the only one here
     * with two stats.
     */
    public static final DeferredItem<AccessoryItem> TOAD_QUEEN_RING = ITEMS.register("toad_queen_ring",
            () -> new AccessoryItem(AccessoryItem.Kind.RING, RpgRarity.EPIC, Map.of(Stat.VIT, 4, Stat.LUCK, 3)));
    public static final DeferredItem<RpgWeaponItem> DEMON_BLADE = ITEMS.register("demon_blade",
            () -> new RpgWeaponItem(RpgTier.LEGEND, 6, -2.3f, RpgRarity.EPIC, Map.of(Stat.STR, 5, Stat.MAG, 2)));

    // ---- Spawn eggs ----
    public static final DeferredItem<DeferredSpawnEggItem> GOBLIN_EGG = ITEMS.register("goblin_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.GOBLIN, 0x5A8F3A, 0x2B3D1A, new Item.Properties()));
    /**
     * Each egg receives its ModEntities holder as a supplier, so the entity type is resolved
     * lazily rather than when the egg is built. The two ints are the base and spot colours as
     * 0xRRGGBB. For the goblin egg, 0x5A8F3A splits into red 0x5A, green 0x8F and blue 0x3A.
     */
    public static final DeferredItem<DeferredSpawnEggItem> KOBOLD_EGG = ITEMS.register("kobold_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.KOBOLD, 0xA0522D, 0x5A2D0C, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> ORC_EGG = ITEMS.register("orc_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.ORC, 0x3B6B2A, 0x111111, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> LIZARDMAN_EGG = ITEMS.register("lizardman_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.LIZARDMAN, 0x2A9D8F, 0x264653, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> SKELETON_WARRIOR_EGG = ITEMS.register("skeleton_warrior_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SKELETON_WARRIOR, 0xE8E4D0, 0x555555, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> GIANT_TOAD_EGG = ITEMS.register("giant_toad_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.GIANT_TOAD, 0x6B8E23, 0xD2B48C, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> GOLEM_EGG = ITEMS.register("golem_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.GOLEM, 0x8A8A8A, 0x4A6A3A, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> DEMON_EGG = ITEMS.register("demon_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.DEMON, 0xAA2222, 0x331111, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> GIANT_SPIDER_EGG = ITEMS.register("giant_spider_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.GIANT_SPIDER, 0x332211, 0xAA2200, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> DIRE_WOLF_EGG = ITEMS.register("dire_wolf_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.DIRE_WOLF, 0x444444, 0x992222, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> FLYING_CABBAGE_EGG = ITEMS.register("flying_cabbage_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.FLYING_CABBAGE, 0x6FBF4A, 0xC8F08A, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> MIMIC_EGG = ITEMS.register("mimic_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.MIMIC, 0x8A6A3A, 0xCC2222, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> TOAD_QUEEN_EGG = ITEMS.register("toad_queen_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.TOAD_QUEEN, 0x4F7A1A, 0xE8C828, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> DEMON_GENERAL_EGG = ITEMS.register("demon_general_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.DEMON_GENERAL, 0x550033, 0xFF4400, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> TOWN_NPC_EGG = ITEMS.register("town_npc_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.TOWN_NPC, 0xCAA472, 0x335577, new Item.Properties()));

    // ---- Block items ----
    public static final DeferredItem<BlockItem> WORKSTATION =
            ITEMS.registerSimpleBlockItem("workstation", ModBlocks.WORKSTATION);
    /**
     * registerSimpleBlockItem wraps the given ModBlocks holder in a BlockItem with default
     * properties. The block is read when items register, and vanilla registers blocks before
     * items.
     */
    public static final DeferredItem<BlockItem> QUEST_BOARD =
            ITEMS.registerSimpleBlockItem("quest_board", ModBlocks.QUEST_BOARD);
}
