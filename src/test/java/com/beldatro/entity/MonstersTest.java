/*
 * Tests the mod's monsters: the gear and stats each type spawns with, the giant toad's split, the
 * mimic's ambush, natural spawning that avoids the town, boss bars, phases and rewards, and kill
 * rewards with quest progress. Monsters are placed through Spawn.spawn, as a spawn egg or event
 * would place them, so spawn-time setup such as weapons runs.
 */
package com.beldatro.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.Game;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.data.WorldRpgData;
import com.beldatro.quest.QuestManager;
import com.beldatro.registry.ModEntities;
import com.beldatro.rpg.RpgManager;
import com.beldatro.world.CityInfo;
import com.beldatro.world.Spawn;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

class MonstersTest {

    /** A monster set up as a spawn egg or event does, at the spot. */
    private static <T extends Mob> T spawn(Host h, EntityType<T> type, double x, double z) {
        // Every monster is placed at height 64.
        return Spawn.spawn(h.server.overworld(), type, x, 64, z);
    }

    @Test
    void humanoidsCarryTheirWeaponsAndStats() {
        Host h = Game.fresh();
        Mob orc = spawn(h, ModEntities.ORC.get(), 5, 5);
        assertEquals(Items.IRON_AXE, orc.getMainHandItem().getItem());
        assertEquals(40, orc.getMaxHealth());
        Mob golem = spawn(h, ModEntities.GOLEM.get(), 8, 5);
        assertTrue(golem.getMainHandItem().isEmpty());
        assertEquals(0.8, golem.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1e-9);
        Mob demon = spawn(h, ModEntities.DEMON.get(), 0.5, 1.5);
        h.command("/tp 0.5 64 0.5");
        // Calls the demon's melee hit directly, so the fire effect is checked without waiting for
        // its AI.
        demon.doHurtTarget(h.player);
        assertTrue(h.player.isOnFire());
        assertTrue(spawn(h, ModEntities.FLYING_CABBAGE.get(), 3, 3) instanceof Enemy);
        assertFalse(spawn(h, ModEntities.DIRE_WOLF.get(), 3, 8) instanceof Enemy);
        assertEquals(38, spawn(h, ModEntities.GIANT_SPIDER.get(), 12, 8).getMaxHealth());
    }

    @Test
    void theGiantToadSplitsAndTheMimicWaitsUntilSomeoneComes() {
        Host h = Game.fresh();
        // The player stands 5 blocks from where the mimic will go, too far to wake it; the later
        // move to 2 blocks away reveals it.
        h.command("/tp 40 64 40");
        Monsters.GiantToad toad = spawn(h, ModEntities.GIANT_TOAD.get(), 0, 0);
        assertEquals(4, toad.getSize());
        assertEquals(32, toad.getMaxHealth());
        // A lethal hit on the size-4 toad with 32 health splits it into at least two size-2 toads
        // with 8 health each.
        toad.hurt(h.server.overworld().damageSources().magic(), 100);
        List<Monsters.GiantToad> babies = h.server.overworld().getEntitiesOfClass(Monsters.GiantToad.class, new AABB(new BlockPos(0, 64, 0)).inflate(5));
        assertTrue(babies.size() >= 2 && babies.stream().allMatch(t -> t.getSize() == 2 && t.getMaxHealth() == 8));

        MimicEntity mimic = spawn(h, ModEntities.MIMIC.get(), 40.5, 45);
        h.tick(10);
        assertFalse(mimic.isRevealed());
        h.command("/tp 40.5 64 43");
        h.tick(10);
        assertTrue(mimic.isRevealed());
        assertEquals(h.player, mimic.getTarget());
    }

    @Test
    void fieldMonstersSpawnInTheWildButNeverInsideTheTown() {
        Host h = Game.registered();
        h.command("/gamerule doMobSpawning true");
        h.command("/tp 1000 64 1000");
        // 100 ticks far from town are enough for at least one monster to spawn within 80 blocks.
        h.tick(100);
        assertFalse(h.server.overworld().getEntitiesOfClass(Mob.class, h.player.getBoundingBox().inflate(80),
                m -> m.getType().getCategory() == MobCategory.MONSTER).isEmpty());

        BlockPos c = WorldRpgData.get(h.server).city;
        h.command("/tp " + c.getX() + " 64 " + c.getZ());
        for (int i = 0; i < 800; i++) {
            h.tick();
            // Each monster is checked on the tick it appears, before it could walk in.
            assertTrue(h.server.overworld().getEntitiesOfClass(Mob.class, h.player.getBoundingBox().inflate(100),
                    m -> m.tickCount <= 1 && m.getType().getCategory() == MobCategory.MONSTER && CityInfo.inCity(m.blockPosition())).isEmpty());
        }
    }

    @Test
    void bossesShowABarFightInPhasesAndPayEveryoneNear() {
        Host h = Game.registered();
        PlayerRpgData d = RpgManager.data(h.player);
        h.command("/tp 0 64 0");
        ToadQueenEntity queen = spawn(h, ModEntities.TOAD_QUEEN.get(), 0, 4);
        assertEquals(420, queen.getMaxHealth());
        // Without her melee goal only the slam can hurt the player.
        queen.goalSelector().removeAllGoals(g -> true);
        h.tick();
        assertTrue(ServerBossEvent.SHOWN.stream().anyMatch(b -> b.getPlayers().contains(h.player)));
        // In 120 ticks her slam lands once, for 8 damage.
        h.tick(120);
        assertEquals(h.player.getMaxHealth() - 8, h.player.getHealth(), 1e-3);
        // Dropping her to 60% health starts the next phase, which brings at least three giant
        // toads.
        queen.setHealth(queen.getMaxHealth() * 0.6F);
        h.tick();
        assertTrue(h.server.overworld().getEntitiesOfClass(Monsters.GiantToad.class, queen.getBoundingBox().inflate(10),
                t -> !(t instanceof ToadQueenEntity)).size() >= 3);

        long money = d.money;
        // Killing her shows the title and pays the nearby player at least 1800 money, one boss
        // defeat and a city reputation of 6.
        queen.hurt(h.player.damageSources().playerAttack(h.player), 10000);
        assertEquals("BOSS DEFEATED!", h.mc.title);
        assertEquals(1, d.bossesDefeated);
        assertTrue(d.money >= money + 1800);
        assertEquals(6, d.rep("city"));

        // Clears the leftover toads so that the general is the only source of harm.
        h.server.overworld().getEntitiesOfClass(Mob.class, h.player.getBoundingBox().inflate(30)).forEach(Mob::discard);
        DemonGeneralEntity general = spawn(h, ModEntities.DEMON_GENERAL.get(), 0, 20);
        general.setTarget(h.player);
        h.player.setHealth(h.player.getMaxHealth());
        // 85 ticks give the general time to fire a flame bolt at the target it was given.
        h.tick(85);
        assertTrue(h.player.isOnFire() || h.player.getHealth() < h.player.getMaxHealth(), "a flame bolt hits");
    }

    @Test
    void killRewardsGoToRegisteredPlayersAndTheirCompanions() {
        Host h = Game.registered();
        PlayerRpgData d = RpgManager.data(h.player);
        h.command("/tp 0 64 0");
        // With the goblin hunt accepted, the kill counts toward it, shown on the action bar as 1
        // of 3.
        QuestManager.accept(h.player, "board_goblin_hunt", true);
        Mob goblin = spawn(h, ModEntities.GOBLIN.get(), 0, 3);
        long xp = d.xp, money = d.money;
        goblin.hurt(h.player.damageSources().playerAttack(h.player), 1000);
        assertEquals("Goblin Trouble: 1/3", h.mc.actionBar);
        assertEquals(1, d.monstersKilled);
        // The goblin's money reward is 14 scaled by 0.8, which rounds to 11, with a floor of 2.
        assertEquals(money + Math.max(2, Math.round(14 * 0.8)), d.money);
        assertTrue(d.xp > xp || d.level > 1);

        // An unregistered player gets no reward, so the counter stays at 1.
        d.registered = false;
        goblin = spawn(h, ModEntities.GOBLIN.get(), 0, 3);
        goblin.hurt(h.player.damageSources().playerAttack(h.player), 1000);
        assertEquals(1, d.monstersKilled);
    }
}
