/*
 * Mod-bus handlers that give each mod entity type its attribute set and give eleven monster types
 * an on-ground spawn placement. attributes maps each type to the builder from its own class,
 * except the toad queen, which reuses the giant toad's. spawns routes every monster type through
 * reg. reg's predicate refuses any position CityInfo.inCity reports and otherwise applies the
 * standard mob spawn rules.
 */
package com.beldatro.event;

import com.beldatro.entity.CompanionEntity;
import com.beldatro.entity.DemonGeneralEntity;
import com.beldatro.entity.DireWolfEntity;
import com.beldatro.entity.FlyingCabbageEntity;
import com.beldatro.entity.GiantSpiderEntity;
import com.beldatro.entity.MimicEntity;
import com.beldatro.entity.Monsters;
import com.beldatro.entity.TownNpcEntity;
import com.beldatro.registry.ModEntities;
import com.beldatro.world.CityInfo;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/**
 * Mod-bus lifecycle events: attribute registration and monster spawn placement.
 *
 * Spawn rules: field monsters spawn naturally on the ground but NEVER inside
 * the city.
 */
@EventBusSubscriber(modid = "beldatro", bus = EventBusSubscriber.Bus.MOD)
public final class ModEvents {

    private ModEvents() {}

    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.GOBLIN.get(), Monsters.Goblin.attrs().build());
        event.put(ModEntities.KOBOLD.get(), Monsters.Kobold.attrs().build());
        event.put(ModEntities.ORC.get(), Monsters.Orc.attrs().build());
        event.put(ModEntities.LIZARDMAN.get(), Monsters.Lizardman.attrs().build());
        event.put(ModEntities.SKELETON_WARRIOR.get(), Monsters.SkeletonWarrior.attrs().build());
        event.put(ModEntities.GIANT_TOAD.get(), Monsters.GiantToad.attrs().build());
        event.put(ModEntities.GOLEM.get(), Monsters.Golem.attrs().build());
        event.put(ModEntities.DEMON.get(), Monsters.Demon.attrs().build());
        event.put(ModEntities.GIANT_SPIDER.get(), GiantSpiderEntity.attrs().build());
        event.put(ModEntities.DIRE_WOLF.get(), DireWolfEntity.attrs().build());
        event.put(ModEntities.FLYING_CABBAGE.get(), FlyingCabbageEntity.attrs().build());
        event.put(ModEntities.MIMIC.get(), MimicEntity.attrs().build());
        // The toad queen gets no builder of its own here; it receives the same attributes as the
        // giant toad.
        event.put(ModEntities.TOAD_QUEEN.get(), Monsters.GiantToad.attrs().build());
        event.put(ModEntities.DEMON_GENERAL.get(), DemonGeneralEntity.attrs().build());
        // Every living entity type needs an entry here, including the NPC and companion types,
        // which have no spawn placement.
        event.put(ModEntities.TOWN_NPC.get(), TownNpcEntity.attrs().build());
        event.put(ModEntities.COMPANION.get(), CompanionEntity.attrs().build());
    }

    @SubscribeEvent
    public static void spawns(RegisterSpawnPlacementsEvent event) {
        reg(event, ModEntities.GOBLIN.get());
        reg(event, ModEntities.KOBOLD.get());
        reg(event, ModEntities.ORC.get());
        reg(event, ModEntities.LIZARDMAN.get());
        reg(event, ModEntities.SKELETON_WARRIOR.get());
        reg(event, ModEntities.GIANT_TOAD.get());
        reg(event, ModEntities.GOLEM.get());
        reg(event, ModEntities.DEMON.get());
        reg(event, ModEntities.GIANT_SPIDER.get());
        reg(event, ModEntities.DIRE_WOLF.get());
        reg(event, ModEntities.FLYING_CABBAGE.get());
        // Mimics, bosses, NPCs and companions get no spawn placement here.
    }

    private static <T extends Mob> void reg(
            RegisterSpawnPlacementsEvent event, EntityType<T> type) {
        // ON_GROUND placement picks the surface from a heightmap that ignores leaves. The city
        // check comes first, so checkMobSpawnRules is never consulted for a position inside the
        // city.
        event.register(type, SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (t, level, reason, pos, rand) ->
                        !CityInfo.inCity(pos)
                                && Mob.checkMobSpawnRules(t, level, reason, pos, rand),
                RegisterSpawnPlacementsEvent.Operation.OR);
    }
}
