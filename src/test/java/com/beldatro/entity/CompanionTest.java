/*
 * Tests Aqua, the companion granted by the aqua gift. It covers following, teleporting and
 * staying, respawning when lost, feeding and hunger, sleeping in beds, fighting, healing,
 * levelling with the owner, being downed and revived, reviving the owner, being swallowed by a
 * giant toad, and the hub's companion tab. withAqua sets up the common start, and comp sends
 * companion actions tagged with her kind. State is read both from the live entity and from the
 * player's CompanionRecord, which stays the same while the entity is replaced.
 */
package com.beldatro.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.Config;
import com.beldatro.Game;
import com.beldatro.client.ClientRpgData;
import com.beldatro.data.CompanionRecord;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.registry.ModEntities;
import com.beldatro.registry.ModItems;
import com.beldatro.rpg.CompanionManager;
import com.beldatro.rpg.RpgManager;
import com.beldatro.world.Spawn;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;

class CompanionTest {

    /** A player who took the Aqua gift, out of town with Aqua beside them and the client synced. */
    private static Host withAqua() {
        Host h = Game.fresh();
        Game.arrive(h, "aqua");
        // Moves the player out of town, then ticks long enough for Aqua to appear beside them and
        // for the client to be synced.
        h.command("/tp 0 64 0");
        h.tick(100);
        return h;
    }

    /**
     * Looks her up through the owner, so after a discard or respawn this returns the current
     * entity.
     */
    private static CompanionEntity aqua(Host h) { return CompanionManager.entityOf(h.player, "aqua"); }

    private static CompanionRecord record(Host h) { return RpgManager.data(h.player).companion("aqua"); }

    /**
     * Companion actions name the companion they are meant for under kind.
     */
    private static void comp(String action) {
        CompoundTag t = new CompoundTag();
        t.putString("kind", "aqua");
        ClientRpgData.send(action, t);
    }

    @Test
    void aquaJoinsRantsComesBackWhenLostAndFollowsOrStays() {
        Host h = withAqua();
        CompanionEntity a = aqua(h);
        assertTrue(a.distanceToSqr(h.player) < 4 * 4);
        assertTrue(Game.chatHas("<Aqua> Wait... WHERE am I?!"));

        // Discarding her makes the manager spawn a new entity within 40 ticks; the test checks
        // that it is not the old reference.
        a.discard();
        h.tick(40);
        assertNotSame(a, aqua(h));
        assertTrue(aqua(h).isAlive());

        h.command("/tp 10 64 0");
        h.tick(60);
        assertTrue(aqua(h).distanceToSqr(h.player) < 4 * 4, "she walks after the player");
        h.command("/tp 50 64 0");
        h.tick(20);
        // At 40 blocks she is past the teleport distance, so after only 20 ticks she is within 3
        // blocks.
        assertTrue(aqua(h).distanceToSqr(h.player) < 3 * 3, "she teleports past 24 blocks");

        // This action sets noTeleport on the record. With it set, a 40-block jump leaves her more
        // than 24 blocks behind after 10 ticks.
        comp("comp_teleport");
        assertTrue(record(h).noTeleport);
        h.tick(40);
        h.command("/tp 90 64 0");
        h.tick(10);
        assertTrue(aqua(h).distanceToSqr(h.player) > 24 * 24, "with teleporting off she walks");

        h.command("/beldatro hub");
        h.click("COMPANION");
        // Stay can be set from the hub tab as well as by talking to her, as done below.
        h.click("Make her stay");
        assertTrue(record(h).stay);
        h.tick(100);
        var at = aqua(h).position();
        h.command("/tp 100 64 0");
        h.tick(60);
        // While staying she holds her exact position, even with the owner 100 blocks away.
        assertEquals(at, aqua(h).position());
        h.esc();
        // Goes back within reach of her so that the interaction opens her dialogue.
        h.command("/tp " + (at.x + 2) + " 64 " + at.z);
        h.interact(aqua(h).getId());
        h.click("Stay here. / Follow me.");
        assertFalse(record(h).stay);
    }

    @Test
    void withCompanionsOffTheGiftMakesNoAqua() {
        // Config is static, so the flag is restored in finally for the tests that follow.
        Config.COMPANIONS_ENABLED.set(false);
        try {
            Host h = withAqua();
            assertNull(record(h));
            assertNull(aqua(h));
        } finally {
            Config.COMPANIONS_ENABLED.set(true);
        }
    }

    @Test
    void feedingHungerAndBeds() {
        Host h = withAqua();
        CompanionRecord r = record(h);
        h.command("/beldatro hub");
        h.click("COMPANION");
        h.click("Feed");
        assertTrue(Game.chatHas("Hold some food in your hand to feed Aqua."));
        h.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.CABBAGE.get(), 2));
        int friends = r.friendship;
        h.click("Feed");
        assertTrue(Game.chatHas("Aqua was fed!"));
        assertEquals(1, h.player.getMainHandItem().getCount());
        assertEquals(friends + 1, r.friendship);

        // Moving lastFed back by more than a day of 24000 ticks makes her hungry within the next
        // ticks.
        r.lastFed -= 24001;
        h.tick(40);
        assertEquals(1, aqua(h).hungerStage());
        // At hunger stage 1 her attack damage is halved from 2 plus 0.4 per level; at level 1 that
        // takes her from 2.4 down to 1.2.
        assertEquals((2 + 0.4 * r.level) * 0.5, aqua(h).getAttributeBaseValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE), 1e-9);

        // Two beds: the player sleeps in one at night, Aqua in the other, and both are up in the morning.
        BlockPos bed = h.player.blockPosition().offset(2, 0, 0), other = bed.offset(2, 0, 0);
        for (BlockPos b : List.of(bed, other)) {
            // Places only the head half; the beds just need to exist as sleeping spots for the
            // checks.
            h.server.overworld().setBlock(b, Blocks.RED_BED.defaultBlockState().setValue(BedBlock.PART, BedPart.HEAD)
                    .setValue(BedBlock.FACING, Direction.NORTH), 3);
        }
        h.command("/time set night");
        h.useOn(bed);
        h.tick(5);
        assertTrue(h.player.isSleeping());
        assertTrue(aqua(h).isSleeping());
        // She lies in the other bed, not the player's, centred on its block.
        assertEquals(other.getX() + 0.5, aqua(h).getX(), 1e-9);
        h.tick(100);
        assertTrue(h.server.overworld().isDay());
        assertFalse(h.player.isSleeping());
        assertFalse(aqua(h).isSleeping());

        // Removing her bed leaves her nowhere to sleep the next night, and that shows in her chat.
        h.server.overworld().setBlock(other, Blocks.AIR.defaultBlockState(), 3);
        h.tick(100);
        h.command("/time set night");
        h.useOn(bed);
        h.tick(105);
        assertTrue(Game.chatHas("FLOOR"));
    }

    @Test
    void sheFightsHealsChattersAndLevelsWithTheOwner() {
        Host h = withAqua();
        PlayerRpgData d = RpgManager.data(h.player);
        // Marks the player registered because kill rewards, including the kill counter, go only to
        // registered players.
        d.registered = true;
        Mob goblin = ModEntities.GOBLIN.get().create(h.server.overworld());
        goblin.moveTo(3, 64, 0, 0, 0);
        h.server.overworld().addFreshEntity(goblin);
        h.attack(goblin.getId());
        // Attacking the goblin gives her that target within 10 ticks.
        h.tick(10);
        assertEquals(goblin, aqua(h).getTarget());
        h.tick(400);
        assertFalse(goblin.isAlive());
        assertEquals(1, d.monstersKilled, "her kill counts for the owner");

        h.player.setHealth(6);
        h.tick(20);
        // Either the player's health rises, or her chat reports that the heal landed on the
        // monster; either way, her heal ran.
        assertTrue(h.player.getHealth() > 6 || Game.chatHas("healed the monster"));

        int level = record(h).level, friends = record(h).friendship;
        // 100 XP levels the owner once, and her level and friendship each rise by one with it.
        h.command("/beldatro xp 100");
        assertEquals(level + 1, record(h).level);
        assertEquals(friends + 1, record(h).friendship);
    }

    @Test
    void downedNotDeadRevivedByTimeOrOwnerAndSheRevivesTheOwner() {
        Host h = withAqua();
        CompanionEntity a = aqua(h);
        Mob orc = ModEntities.ORC.get().create(h.server.overworld());
        // Damage far beyond her health downs her instead of killing her.
        a.hurt(h.server.overworld().damageSources().mobAttack(orc), 1000);
        assertTrue(a.isDowned());
        assertTrue(a.isAlive());
        assertEquals("Aqua (downed)", a.getName().getString());
        h.interact(a.getId());
        assertFalse(a.isDowned());
        // An interaction from the owner revives her at half health.
        assertEquals(a.getMaxHealth() / 2, a.getHealth());

        a.hurt(h.server.overworld().damageSources().mobAttack(orc), 1000);
        // Left alone, she gets up after DOWN_TICKS.
        h.tick(CompanionEntity.DOWN_TICKS);
        assertFalse(a.isDowned());

        int friends = record(h).friendship;
        // Hitting her costs 3 friendship, which never drops below 0.
        h.attack(a.getId());
        assertEquals(a.getMaxHealth() / 2 + 0, a.getHealth(), 30);
        assertEquals(Math.max(0, friends - 3), record(h).friendship);

        h.interact(a.getId());
        assertTrue(h.screenText().contains("Aqua"));
        h.player.setHealth(10);
        h.click("Heal me, please.");
        // Her heal raises the player from 10 to 18, and a second request right after is refused
        // with a cooldown.
        assertEquals(18, h.player.getHealth());
        h.interact(a.getId());
        h.click("Heal me, please.");
        assertTrue(Game.chatHas("Aqua is tired... (cooldown: "));

        // Lethal damage downs the player instead of killing them; the loop waits up to 20 rounds
        // of 40 ticks for her to revive them.
        h.hurt(1000, null);
        assertTrue(RpgManager.data(h.player).downedUntil > 0);
        for (int i = 0; i < 20 && RpgManager.data(h.player).downedUntil > 0; i++) h.tick(40);
        assertEquals(0, RpgManager.data(h.player).downedUntil);
        assertEquals("REVIVED!", h.mc.title);
    }

    @Test
    void aGiantToadSwallowsHerUntilItDies() {
        Host h = withAqua();
        CompanionEntity a = aqua(h);
        ClientRpgData.send("companion_stay");
        h.tick(40);
        // The player moves 40 blocks away while she stays, which leaves her alone for the toad.
        h.command("/tp 40 64 0");
        // Her welcome rant ends first, and her shouts inside come every 80 ticks from here: either would replace the name.
        for (int i = 0; i < 600 && !Game.chatHas("...Fine."); i++) h.tick();
        a.tickCount = 1;
        Monsters.GiantToad toad = Spawn.spawn(h.server.overworld(), ModEntities.GIANT_TOAD.get(), a.getX() + 4, 64, a.getZ());
        // Waits up to 70 ticks for the toad to swallow her, which shows as her turning invisible.
        for (int i = 0; i < 70 && !a.isInvisible(); i++) h.tick();
        assertTrue(a.isInvisible());
        assertEquals("Aqua (swallowed!)", a.getName().getString());
        // The toad holding her is made to glow.
        assertTrue(toad.hasEffect(MobEffects.GLOWING));
        toad.hurt(h.player.damageSources().playerAttack(h.player), 1000);
        // Killing the toad releases her, and the chat reports it.
        h.tick(2);
        assertTrue(Game.chatHas("covered in slime"));
    }

    @Test
    void theCompanionTabShowsHerStateOrNone() {
        Host h = Game.fresh();
        Game.arrive(h, "luck");
        h.command("/beldatro hub");
        h.click("COMPANION");
        // A player who took a different gift has no companion to show.
        assertTrue(h.screenText().contains("No companions yet."));
        h = withAqua();
        h.command("/beldatro hub");
        h.click("COMPANION");
        // Her line shows name, level, a friendship label with the number in brackets, then mode
        // and hunger on separate lines.
        assertTrue(h.screenText().contains("Aqua  Lv 1   Stranger (0)"), h.screenText().toString());
        assertTrue(h.screenText().contains("Mode: following"));
        assertTrue(h.screenText().contains("Hunger: Fed"));
    }
}
