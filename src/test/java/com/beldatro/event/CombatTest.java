/*
 * Drives combat rules through a hosted game. Each test builds a player with Game, acts through
 * Host (attacks, hurts, ticks, item use) and reads the results back from the mob, the player and
 * the PlayerRpgData that RpgManager keeps for that player. The shared mimic helper gives the
 * attack tests a target that stays in place. Several tests set the downed or incapacitated
 * deadline fields directly and then tick the server past them.
 */
package com.beldatro.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.Game;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.data.WorldRpgData;
import com.beldatro.registry.ModEntities;
import com.beldatro.registry.ModItems;
import com.beldatro.rpg.CompanionManager;
import com.beldatro.rpg.RpgManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

class CombatTest {

    /** A hidden mimic a few blocks away, out of town where the guards would fight it; it keeps still until hit. */
    private static Mob mimic(Host h) {
        // Teleporting first fixes the spot the mimic is then placed five blocks east of.
        h.command("/tp 0 64 0");
        Mob m = ModEntities.MIMIC.get().create(h.server.overworld());
        m.moveTo(h.player.getX() + 5, h.player.getY(), h.player.getZ(), 0, 0);
        // Persistence keeps the mimic from despawning while the test ticks.
        m.setPersistenceRequired();
        h.server.overworld().addFreshEntity(m);
        return m;
    }

    @Test
    void directSwingsSometimesCritButSpellsNever() {
        Host h = Game.fresh();
        Game.arrive(h, "luck");
        Mob target = mimic(h);
        Set<Float> swings = new HashSet<>(), spells = new HashSet<>();
        // Forty rounds give the random crit many chances, because the swings assertion needs at
        // least one 1.6 result and at least one plain 1.0.
        for (int i = 0; i < 40; i++) {
            float before = target.getHealth();
            h.attack(target.getId());
            // Damage is rounded to one decimal so that a crit, which lands as 1.6, compares equal
            // despite float error.
            swings.add(Math.round((before - target.getHealth()) * 10) / 10F);
            // Clearing invulnerableTime lets the next hit land at once instead of being ignored
            // during the hurt cooldown, and restoring full health keeps the mimic alive across all
            // forty rounds.
            target.invulnerableTime = 0;
            before = target.getHealth();
            // Indirect magic damage of 1 must never crit, so every spell round records exactly 1.
            target.hurt(h.player.damageSources().indirectMagic(h.player, h.player), 1);
            spells.add(before - target.getHealth());
            target.invulnerableTime = 0;
            target.setHealth(target.getMaxHealth());
        }
        assertEquals(Set.of(1.0F, 1.6F), swings);
        assertEquals(Set.of(1.0F), spells);
        // After the loop the action bar still shows the crit text.
        assertEquals("CRITICAL!", h.mc.actionBar);
    }

    @Test
    void aLethalHitDownsAPlayerWhoseCompanionCanRescue() {
        Host h = Game.fresh();
        Game.arrive(h, "aqua");
        // Forty ticks pass before the check that the companion can rescue.
        h.tick(40);
        assertTrue(CompanionManager.canRescue(h.player));
        // A 1000-point hit would kill outright, but with a rescuer present the player is instead
        // downed at 1 health with a deadline set.
        h.hurt(1000, null);
        PlayerRpgData d = RpgManager.data(h.player);
        assertEquals("YOU FELL!", h.mc.title);
        assertTrue(d.downedUntil > 0);
        assertEquals(1, h.player.getHealth());
        assertFalse(h.player.isDeadFlag());
        // With the hurt cooldown cleared, a further 5 damage still leaves a downed player at 1
        // health.
        h.player.invulnerableTime = 0;
        h.hurt(5, null);
        assertEquals(1, h.player.getHealth());
    }

    @Test
    void bleedingOutIsARealDeathThatCostsErisAndWakesAtThePlaza() {
        Host h = Game.registered();
        PlayerRpgData d = RpgManager.data(h.player);
        h.command("/beldatro xp 500");
        int level = d.level;
        h.command("/tp 0 64 0");
        // The deadline is set 1200 ticks ahead and 1221 ticks are run, so it lapses with 21 ticks
        // of margin for the bleed-out to be handled.
        d.downedUntil = h.server.overworld().getGameTime() + 1200;
        h.tick(1221);
        assertEquals(0, d.downedUntil);
        assertEquals(1, d.deaths);
        assertTrue(Game.chatHas("You lost 20 Eris when you died..."));
        // Money drops from 200 to 180 on this death, while the level gained from the earlier xp
        // stays the same.
        assertEquals(180, RpgManager.data(h.player).money);
        assertEquals(level, RpgManager.data(h.player).level);
        // Waking puts the player at the city's Z minus 8.5, the plaza spot.
        assertEquals(WorldRpgData.get(h.server).city.getZ() - 8.5, h.player.getZ());
        assertTrue(Game.chatHas("You woke up in Axel's square."));

        h.mc.chat.clear();
        // From 180, taking 176 leaves 4 Eris. With a respawn point set, an ordinary /kill takes no
        // money, prints neither message and respawns the player at the set point, X 5 plus the 0.5
        // block centre.
        h.command("/beldatro money -176");
        h.player.setRespawnPosition(Level.OVERWORLD, new BlockPos(5, 64, 5), 0, true, false);
        h.command("/kill");
        h.tick();
        assertEquals(4, d.money);
        assertFalse(Game.chatHas("You lost"));
        assertFalse(Game.chatHas("You woke up"));
        assertEquals(5.5, h.player.getX());
    }

    @Test
    void anIncapacitatedPlayerCanNeitherAttackNorUseItems() {
        Host h = Game.fresh();
        Game.arrive(h, "luck");
        Mob target = mimic(h);
        PlayerRpgData d = RpgManager.data(h.player);
        // The incapacity lasts 350 ticks, and ticking 351 afterwards lets both the potion and the
        // attack work again.
        d.incapacitatedUntil = h.server.overworld().getGameTime() + 350;
        h.attack(target.getId());
        assertEquals(target.getMaxHealth(), target.getHealth());
        h.player.setHealth(10);
        h.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.HEALTH_POTION.get()));
        h.use();
        assertEquals(10, h.player.getHealth());
        h.tick(351);
        h.use();
        assertTrue(h.player.getHealth() > 10);
        h.attack(target.getId());
        assertTrue(target.getHealth() < target.getMaxHealth());
    }
}
