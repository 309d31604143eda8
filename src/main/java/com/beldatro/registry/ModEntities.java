/*
 * Declares every mob type under the beldatro namespace as deferred entity type holders, each built
 * by an EntityType.Builder when the entity registry event fires. Each builder sets hitbox width
 * and height, a spawn category and a client tracking range in chunks; some also set eye height, a
 * spawn-space scale or fire immunity. To change a creature's size or category, edit its builder
 * here.
 */
package com.beldatro.registry;

import com.beldatro.entity.CompanionEntity;
import com.beldatro.entity.DemonGeneralEntity;
import com.beldatro.entity.DireWolfEntity;
import com.beldatro.entity.FlyingCabbageEntity;
import com.beldatro.entity.GiantSpiderEntity;
import com.beldatro.entity.MimicEntity;
import com.beldatro.entity.Monsters;
import com.beldatro.entity.ToadQueenEntity;
import com.beldatro.entity.TownNpcEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Entity + creature registry. "monsters" are all hostile MONSTER category. */
public final class ModEntities {

    /**
     * Calling get on a holder before this register's event has run throws, because the value is
     * not yet bound.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(Registries.ENTITY_TYPE, "beldatro");

    // ---- Monsters ----
    public static final DeferredHolder<EntityType<?>, EntityType<Monsters.Goblin>> GOBLIN =
        ENTITIES.register("goblin", () -> EntityType.Builder.of(Monsters.Goblin::new, MobCategory.MONSTER)
            .sized(0.5F, 1.4F).clientTrackingRange(8).build("goblin"));

    /**
     * The string passed to build repeats the registry path, so rename both together.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Monsters.Kobold>> KOBOLD =
        ENTITIES.register("kobold", () -> EntityType.Builder.of(Monsters.Kobold::new, MobCategory.MONSTER)
            .sized(0.5F, 1.3F).clientTrackingRange(8).build("kobold"));

    /**
     * The orc's 0.8 by 2.2 hitbox needs more open space to spawn and move than the goblin's 0.5 by
     * 1.4.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Monsters.Orc>> ORC =
        ENTITIES.register("orc", () -> EntityType.Builder.of(Monsters.Orc::new, MobCategory.MONSTER)
            .sized(0.8F, 2.2F).clientTrackingRange(8).build("orc"));

    public static final DeferredHolder<EntityType<?>, EntityType<Monsters.Lizardman>> LIZARDMAN =
        ENTITIES.register("lizardman", () -> EntityType.Builder.of(Monsters.Lizardman::new, MobCategory.MONSTER)
            .sized(0.6F, 1.9F).clientTrackingRange(8).build("lizardman"));

    public static final DeferredHolder<EntityType<?>, EntityType<Monsters.SkeletonWarrior>> SKELETON_WARRIOR =
        ENTITIES.register("skeleton_warrior", () -> EntityType.Builder.of(Monsters.SkeletonWarrior::new, MobCategory.MONSTER)
            .sized(0.6F, 1.9F).clientTrackingRange(8).build("skeleton_warrior"));

    /**
     * The 0.52 cube is scaled by 4 when spawn space is checked, about 2.08 blocks each way; eye
     * height 0.325 is 62.5 percent of the height.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Monsters.GiantToad>> GIANT_TOAD =
        ENTITIES.register("giant_toad", () -> EntityType.Builder.of(Monsters.GiantToad::new, MobCategory.MONSTER)
            .sized(0.52F, 0.52F).eyeHeight(0.325F).spawnDimensionsScale(4.0F).clientTrackingRange(10).build("giant_toad"));

    /**
     * Golem and demon are tracked from 10 chunks, the other regular monsters from 8.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Monsters.Golem>> GOLEM =
        ENTITIES.register("golem", () -> EntityType.Builder.of(Monsters.Golem::new, MobCategory.MONSTER)
            .sized(0.9F, 2.7F).clientTrackingRange(10).build("golem"));

    /**
     * fireImmune stops fire damage for demons; the demon general sets it too.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Monsters.Demon>> DEMON =
        ENTITIES.register("demon", () -> EntityType.Builder.of(Monsters.Demon::new, MobCategory.MONSTER)
            .sized(0.6F, 2.0F).clientTrackingRange(10).fireImmune().build("demon"));

    // ---- Base creatures ----
    public static final DeferredHolder<EntityType<?>, EntityType<GiantSpiderEntity>> GIANT_SPIDER =
        ENTITIES.register("giant_spider", () -> EntityType.Builder.of(GiantSpiderEntity::new, MobCategory.MONSTER)
            .sized(1.9F, 1.3F).clientTrackingRange(8).build("giant_spider"));

    /**
     * Giant spider, dire wolf and mimic are also MONSTER, so they count against the hostile spawn
     * cap.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DireWolfEntity>> DIRE_WOLF =
        ENTITIES.register("dire_wolf", () -> EntityType.Builder.of(DireWolfEntity::new, MobCategory.MONSTER)
            .sized(1.1F, 1.2F).clientTrackingRange(8).build("dire_wolf"));

    /**
     * This is the only CREATURE entry, so natural spawning counts it against the passive cap
     * rather than the monster one.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FlyingCabbageEntity>> FLYING_CABBAGE =
        ENTITIES.register("flying_cabbage", () -> EntityType.Builder.of(FlyingCabbageEntity::new, MobCategory.CREATURE)
            .sized(0.6F, 0.6F).clientTrackingRange(8).build("flying_cabbage"));

    /**
     * The 0.95 cube is just under one block, so the mimic fits a single block space.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MimicEntity>> MIMIC =
        ENTITIES.register("mimic", () -> EntityType.Builder.of(MimicEntity::new, MobCategory.MONSTER)
            .sized(0.95F, 0.95F).clientTrackingRange(8).build("mimic"));

    // ---- Bosses ----
    public static final DeferredHolder<EntityType<?>, EntityType<ToadQueenEntity>> TOAD_QUEEN =
        ENTITIES.register("toad_queen", () -> EntityType.Builder.of(ToadQueenEntity::new, MobCategory.MONSTER)
            .sized(0.52F, 0.52F).eyeHeight(0.325F).spawnDimensionsScale(4.0F).clientTrackingRange(16).build("toad_queen"));

    /**
     * Both bosses track from 16 chunks, the widest range here; the toad queen reuses the giant
     * toad's size, eye height and spawn scale.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DemonGeneralEntity>> DEMON_GENERAL =
        ENTITIES.register("demon_general", () -> EntityType.Builder.of(DemonGeneralEntity::new, MobCategory.MONSTER)
            .sized(0.9F, 3.1F).clientTrackingRange(16).fireImmune().build("demon_general"));

    // ---- Town NPCs + companions ----
    public static final DeferredHolder<EntityType<?>, EntityType<TownNpcEntity>> TOWN_NPC =
        ENTITIES.register("town_npc", () -> EntityType.Builder.of(TownNpcEntity::new, MobCategory.MISC)
            .sized(0.6F, 1.95F).clientTrackingRange(10).build("town_npc"));

    /**
     * Town NPCs and companions use MISC, which natural spawn cycles skip, so they appear only
     * through explicit spawning.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CompanionEntity>> COMPANION =
        ENTITIES.register("companion", () -> EntityType.Builder.of(CompanionEntity::new, MobCategory.MISC)
            .sized(0.6F, 1.95F).clientTrackingRange(10).build("companion"));

    private ModEntities() {}
}
