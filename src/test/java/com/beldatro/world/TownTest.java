/*
 * Tests the generated town through its NPCs within 80 blocks of the city center: head counts,
 * roles, shops, beds and workstations. Guards are checked to kill a monster, and an NPC hit takes
 * no damage while city reputation drops once. Other checks cover sleeping at night, NPCs going
 * back to their posts, an NPC without a home staying near its spawn after a restart, and inn rooms
 * that check out by button or at morning.
 */
package com.beldatro.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.Game;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.data.WorldRpgData;
import com.beldatro.entity.TownNpcEntity;
import com.beldatro.registry.ModBlocks;
import com.beldatro.registry.ModEntities;
import com.beldatro.registry.ModItems;
import com.beldatro.rpg.RpgManager;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.phys.AABB;

class TownTest {

    private static List<TownNpcEntity> people(Host h) {
        return h.server.overworld().getEntitiesOfClass(TownNpcEntity.class, new AABB(WorldRpgData.get(h.server).city).inflate(80));
    }

    @Test
    void theTownHasItsPeopleWithRolesWorkstationsAndBeds() {
        Host h = Game.registered();
        List<TownNpcEntity> all = people(h);
        // 40 NPCs in all, of which 5 are guards and 18 have a bed in their saved data.
        assertEquals(9 + 5 + 18 + 8, all.size());
        assertEquals(5, all.stream().filter(n -> n.role().equals("guard")).count());
        assertEquals(18, all.stream().filter(n -> n.save().contains("bed")).count());
        // Each of these seven NPCs runs a shop, so its shop id is not empty.
        for (String id : new String[]{"bork", "greta", "wiz", "tomas", "grom", "lyra", "joe"}) {
            TownNpcEntity n = Game.npc(h, id);
            assertFalse(n.shopId().isEmpty(), id);
        }
        TownNpcEntity grom = Game.npc(h, "grom");
        boolean workstation = false;
        // Scans the 7 by 3 by 7 box around grom for a workstation block.
        for (BlockPos p : BlockPos.betweenClosed(grom.blockPosition().offset(-3, -1, -3), grom.blockPosition().offset(3, 1, 3))) {
            workstation |= h.server.overworld().getBlockState(p).is(ModBlocks.WORKSTATION.get());
        }
        assertTrue(workstation);
    }

    @Test
    void guardsFightMonstersInTownAndNpcsShrugOffBlowsButTheTownMinds() {
        Host h = Game.registered();
        PlayerRpgData d = RpgManager.data(h.player);
        Mob goblin = ModEntities.GOBLIN.get().create(h.server.overworld());
        goblin.moveTo(h.player.getX() + 2, h.player.getY(), h.player.getZ(), 0, 0);
        h.server.overworld().addFreshEntity(goblin);
        // A goblin 2 blocks from the player must be dead within 200 ticks.
        h.tick(200);
        assertFalse(goblin.isAlive());

        TownNpcEntity bork = Game.npc(h, "bork");
        h.command("/tp " + bork.getX() + " " + bork.getY() + " " + (bork.getZ() + 1));
        // The first hit leaves bork at full health but costs 1 city reputation, and the second hit
        // costs nothing more.
        h.attack(bork.getId());
        assertEquals(bork.getMaxHealth(), bork.getHealth());
        assertEquals(-1, d.rep("city"));
        h.attack(bork.getId());
        assertEquals(-1, d.rep("city"));
    }

    @Test
    void residentsSleepAtNightAndNpcsKeepToTheirPost() {
        Host h = Game.registered();
        h.command("/time set night");
        h.tick(600);
        // After 600 night ticks every NPC with a bed sleeps, and 40 day ticks wake them all.
        assertTrue(people(h).stream().filter(n -> n.save().contains("bed")).allMatch(TownNpcEntity::isSleeping));
        h.command("/time set day");
        h.tick(40);
        assertTrue(people(h).stream().noneMatch(TownNpcEntity::isSleeping));
        TownNpcEntity luna = Game.npc(h, "luna");
        // Luna is pushed 12 blocks away and must return within 5 blocks of her post 25.5 blocks
        // toward negative z from the city center.
        luna.moveTo(luna.getX() + 12, luna.getY(), luna.getZ(), 0, 0);
        h.tick(200);
        BlockPos c = WorldRpgData.get(h.server).city;
        assertTrue(luna.distanceToSqr(c.getX() + 0.5, c.getY(), c.getZ() - 25.5) < 5 * 5);
    }

    @Test
    void anNpcWithoutAHomeStaysPutAfterARestart() {
        Host h = Game.registered();
        h.command("/tp 300 64 300");
        h.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.TOWN_NPC_EGG.get()));
        // The spawn egg used on the block at 300, 63, 302 places the NPC near 300, 64, 303, far
        // from the city.
        h.useOn(new BlockPos(300, 63, 302));
        h.stop();
        h.start("Dev");
        TownNpcEntity n = h.server.overworld().getEntitiesOfClass(TownNpcEntity.class, new AABB(new BlockPos(300, 64, 303)).inflate(3)).get(0);
        h.tick(2000);
        // After 2000 ticks following the restart the NPC must still be within 16 blocks of where
        // it was placed.
        assertTrue(n.distanceToSqr(300.5, 64, 303.5) < 16 * 16, "it wanders near where it was, not to the origin");
    }

    @Test
    void theInnRentsARoomAndChecksOutByButtonOrMorning() {
        Host h = Game.registered();
        PlayerRpgData d = RpgManager.data(h.player);
        h.command("/beldatro money -100");
        h.command("/time set night");
        TownNpcEntity marta = Game.npc(h, "marta");
        BlockPos counter = marta.blockPosition().offset(0, 0, 2);
        h.command("/tp " + counter.getX() + " " + counter.getY() + " " + counter.getZ());
        h.interact(marta.getId());
        h.click("A room with four beds");
        // The four-bed room costs 280, so the player holding 100 is refused and keeps the money.
        assertEquals("That room costs 280 Eris.", Game.lastChat());
        assertEquals(100, d.money);
        h.esc();
        h.command("/beldatro money 200");
        h.interact(marta.getId());
        h.click("A room with two beds.");
        // Renting the two-bed room takes money and puts the player inside, and a second rent is
        // refused with false while already inside.
        assertEquals(140, d.money);
        assertTrue(Hotel.isInside(h.player));
        h.interact(marta.getId());
        assertTrue(Hotel.rent(h.player, 1) == false && Game.lastChat().equals("You are already in a room."));

        BlockPos button = null;
        // Searches an 11 by 5 by 11 box around the player for the room's button, keeping the last
        // one found.
        for (BlockPos p : BlockPos.betweenClosed(h.player.blockPosition().offset(-5, -1, -5), h.player.blockPosition().offset(5, 3, 5))) {
            if (h.server.overworld().getBlockState(p).getBlock() instanceof ButtonBlock) button = p.immutable();
        }
        assertNotNull(button);
        h.useOn(button);
        assertEquals("Checked out. Good morning!", Game.lastChat());
        // Pressing the button checks out and returns the player to the counter block's center.
        assertEquals(counter.getZ() + 0.5, h.player.getZ());

        h.command("/beldatro money 200");
        Hotel.rent(h.player, 1);
        // Renting again and then setting day checks the player out within 40 ticks.
        h.command("/time set day");
        h.tick(40);
        assertFalse(Hotel.isInside(h.player));
    }
}
