/*
 * Tests the first-login intro: the player wakes in a room at height 240, and after 50 ticks the
 * intro screen offers goddess gifts. Confirming a gift applies its stats, money and mana, and the
 * world records that Aqua has been taken so a second adventurer is refused. With auto-intro off
 * the player stays at height 64 and no screen opens. After a gift, the cutscene ends at the plaza
 * with the first main quests, and a relog during it resumes it.
 */
package com.beldatro.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.Config;
import com.beldatro.Game;
import com.beldatro.client.gui.IntroScreen;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.data.WorldRpgData;
import com.beldatro.network.Actions;
import com.beldatro.rpg.RpgManager;
import com.beldatro.rpg.Stat;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;

class IntroTest {

    @Test
    void firstLoginWakesInTheRoomAndTheGiftsComeTwoAndAHalfSecondsLater() {
        Host h = Game.fresh();
        assertEquals(240, h.player.getY());
        // 49 ticks are not enough; the screen opens on tick 50, that is 2.5 seconds at 20 ticks
        // per second.
        h.tick(49);
        assertNull(h.mc.screen);
        h.tick();
        assertInstanceOf(IntroScreen.class, h.mc.screen);
        assertTrue(h.screenText().contains("Aqua, the Goddess:"));

        // Once Aqua is taken, the rerun intro is spoken by Eris and no Useless Goddess line
        // appears.
        WorldRpgData.get(h.server).aquaTaken = true;
        h.command("/beldatro intro");
        assertTrue(h.screenText().contains("Eris, the Goddess:"));
        assertFalse(h.screenText().stream().anyMatch(l -> l.contains("Useless Goddess")));
    }

    @Test
    void withAutoIntroOffNothingHappens() {
        // The config is restored in finally so a failure here cannot leave auto-intro off for
        // other tests.
        Config.AUTO_INTRO.set(false);
        try {
            Host h = Game.fresh();
            h.tick(60);
            assertNull(h.mc.screen);
            assertEquals(64, h.player.getY());
        } finally {
            Config.AUTO_INTRO.set(true);
        }
    }

    @Test
    void confirmingAGiftAppliesItAndAquaGoesToOneAdventurerOnly() {
        Host h = Game.fresh();
        h.tick(50);
        // CONFIRM does nothing until a gift has been selected.
        assertFalse(h.click("CONFIRM"));
        h.click("Blessing of Good Fortune");
        h.click("CONFIRM");
        PlayerRpgData d = RpgManager.data(h.player);
        assertEquals("luck", d.perk);
        // Good Fortune gives LUCK 17, 1200 Eris and 60 mana, and marks the intro done.
        assertEquals(17, d.stat(Stat.LUCK));
        assertEquals(1200, d.money);
        assertEquals(60, d.mana);
        assertTrue(d.introDone);

        WorldRpgData.get(h.server).aquaTaken = true;
        List<String> said = new ArrayList<>();
        // Logs in a second player whose chat packets are collected to catch the refusal.
        ServerPlayer other = h.server.login("Alex", p -> p.connection.sink = pk -> {
            if (pk instanceof ClientboundSystemChatPacket c) said.add(c.content().getString());
        });
        CompoundTag aqua = new CompoundTag();
        aqua.putString("id", "aqua");
        // Picking Aqua after it is taken leaves the second player's intro undone and money at 0.
        Actions.handle(other, "choose_perk", aqua);
        assertFalse(RpgManager.data(other).introDone);
        assertEquals(0, RpgManager.data(other).money);
        assertTrue(said.contains("Aqua was already chosen by another adventurer!"));
    }

    @Test
    void cutsceneEndsAtThePlazaWithTheMainQuestsAndResumesAfterARelog() {
        Host h = Game.fresh();
        Game.arrive(h, "wind");
        WorldRpgData w = WorldRpgData.get(h.server);
        // The plaza arrival point is 8.5 blocks toward negative z from the city center.
        assertEquals(w.city.getZ() - 8.5, h.player.getZ());
        PlayerRpgData d = RpgManager.data(h.player);
        assertTrue(d.quests.containsKey("main_01_guild") && d.quests.containsKey("main_02_class"));
        assertEquals("Welcome to Axel", h.mc.title);
        assertTrue(Game.chatHas("Great choice!"));

        // Starts the intro again, picks a gift and relogs during the cutscene, so the player is
        // back in the room at 240, is at the plaza 40 ticks later, and the cutscene flag is
        // cleared.
        h.command("/beldatro intro");
        h.tick(50);
        h.click("Aegis Barrier");
        h.click("CONFIRM");
        h.tick(100);
        h.relog();
        assertEquals(240, h.player.getY());
        h.tick(40);
        assertEquals(w.city.getZ() - 8.5, h.player.getZ());
        assertFalse(RpgManager.data(h.player).flags.contains("intro_cutscene"));
    }
}
