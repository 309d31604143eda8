/*
 * Exercises the mod across the player's and the server's lifecycle through the test Host: client
 * language switches, server-to-client syncing, config ranges, persistence across relog and
 * restart, and cleanup on stop. Each test starts from Game.fresh() or Game.registered(). Config
 * values are static and shared by every test, so any value a test changes is put back in a finally
 * block or by reloading the file. Chat replies to ClientRpgData.send are read back through
 * Game.lastChat(), which ties the assertions to the language the client reported.
 */
package com.beldatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.client.ClientRpgData;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.data.WorldRpgData;
import com.beldatro.entity.TownNpcEntity;
import com.beldatro.rpg.CompanionManager;
import com.beldatro.rpg.RpgManager;
import com.beldatro.util.Lang;
import com.beldatro.util.Scheduler;
import com.beldatro.world.CityInfo;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.world.phys.AABB;

class LifecycleTest {

    @Test
    void portuguesePlayersGetPortugueseTextAgainAfterRejoining() {
        Host h = Game.fresh();
        Game.arrive(h, "luck");
        // Setting the language code alone is not enough: the ticks that follow let the client
        // report its new language before the registration reply is built.
        h.mc.options.languageCode = "pt_br";
        h.tick(40);
        h.command("/tp 0 64 0");
        ClientRpgData.send("register");
        assertEquals("Vá até a Guilda, na cidade.", Game.lastChat());
        h.command("/beldatro hub");
        assertTrue(h.screenText().contains("[GUILDA]"));
        h.esc();

        // The Portuguese reply is expected again after rejoining, without the code being set a
        // second time.
        h.relog();
        h.tick(40);
        ClientRpgData.send("register");
        assertEquals("Vá até a Guilda, na cidade.", Game.lastChat());

        // A language with no translation falls back to the English source text.
        h.mc.options.languageCode = "fr_fr";
        h.tick(40);
        ClientRpgData.send("register");
        assertEquals("Go to the Guild, in town.", Game.lastChat());
        // Resetting to English keeps the client option from leaking into later tests.
        h.mc.options.languageCode = "en_us";
        // A translation whose placeholders do not fit the arguments is shown unformatted.
        assertEquals("Requer nível %d.", Lang.tr("pt_br", "Requires level %d.", "abc"));
    }

    @Test
    void theClientMirrorFollowsEverySync() {
        Host h = Game.fresh();
        PlayerRpgData d = RpgManager.data(h.player);
        d.money = 999;
        // Changing the server data does not touch the client mirror, which stays at 0 until a sync
        // arrives.
        assertEquals(0, ClientRpgData.DATA.money);
        ClientRpgData.send("request_sync");
        assertEquals(999, ClientRpgData.DATA.money);
        d.money = 5;
        // No sync is requested here, so the new value has to arrive on its own within these 100
        // ticks.
        h.tick(100);
        assertEquals(5, ClientRpgData.DATA.money);
    }

    @Test
    void configValuesChangeTheRulesAndAreKeptInTheirRange() throws Exception {
        Host h = Game.fresh();
        // With a fee of 500 the balance ends at 700, so the player holds 1200 before the fee in
        // this setup.
        Config.REG_FEE.set(500);
        try {
            Game.arrive(h, "luck");
            ClientRpgData.send("register");
            assertEquals(700, RpgManager.data(h.player).money);
        } finally {
            // The default of 1000 is restored even if the assertion fails, because Config values
            // are static and shared by every test.
            Config.REG_FEE.set(1000);
        }
        Path file = Files.createTempFile("beldatro-common", ".toml");
        Files.writeString(file, "[gameplay]\nxpMultiplier = 500\nregistrationFee = -3\n");
        // Out-of-range values are clamped on load: 500 for the XP multiplier becomes its maximum
        // of 100.0, and -3 for the fee becomes its minimum of 0.
        Config.COMMON_SPEC.load(file);
        assertEquals(100.0, Config.XP_MULT.get());
        assertEquals(0, Config.REG_FEE.get());
        // An empty file holds no keys, so loading it brings each value back to its default, which
        // is 1000 for the fee.
        Files.writeString(file, "");
        Config.COMMON_SPEC.load(file);
        assertEquals(1000, Config.REG_FEE.get());
    }

    @Test
    void playerAndWorldDataSurviveRelogAndRestart() {
        Host h = Game.registered();
        h.command("/beldatro xp 500");
        PlayerRpgData before = RpgManager.data(h.player);
        int level = before.level;
        long money = before.money;
        // Counts the town NPCs within 100 blocks before the restart, so the same count can be
        // expected afterwards and the city is shown not to be repopulated.
        int people = h.server.overworld().getEntitiesOfClass(TownNpcEntity.class, new AABB(h.player.blockPosition()).inflate(100)).size();

        h.relog();
        assertEquals(level, RpgManager.data(h.player).level);
        // stop followed by start reloads the world from saved data, unlike relog, which keeps the
        // server running.
        h.stop();
        h.start("Dev");
        PlayerRpgData after = RpgManager.data(h.player);
        assertEquals(level, after.level);
        assertEquals(money, after.money);
        assertTrue(after.registered);
        assertTrue(WorldRpgData.get(h.server).cityBuilt);
        assertTrue(CityInfo.inCity(WorldRpgData.get(h.server).city));
        // Returns to the city so that the NPCs are counted around the same place as before.
        h.command("/beldatro city");
        assertEquals(people, h.server.overworld().getEntitiesOfClass(TownNpcEntity.class, new AABB(h.player.blockPosition()).inflate(100)).size());
    }

    @Test
    void stopClearsStaticStateAndLogoutTakesTheCompanionAlong() {
        Host h = Game.fresh();
        Game.arrive(h, "aqua");
        // The XP grant raises the level, which gives the relogged player a level health bonus to
        // get back.
        h.command("/beldatro xp 252");
        h.tick(40);
        assertNotNull(CompanionManager.entityOf(h.player, "aqua"));
        h.relog();
        // Logging out removes Aqua from the world, and she is spawned again only after ticks on
        // the new login.
        assertNull(CompanionManager.entityOf(h.player, "aqua"));
        // The level's health bonus is back on the new login.
        assertEquals(22, h.player.getMaxHealth());
        h.tick(40);
        assertNotNull(CompanionManager.entityOf(h.player, "aqua"));

        boolean[] ran = {false};
        // This task is queued five ticks ahead and must not run after the restart, which shows
        // that stop cleared the scheduler.
        Scheduler.later(5, () -> ran[0] = true);
        var city = WorldRpgData.get(h.server).city;
        assertTrue(CityInfo.inCity(city));
        h.stop();
        // After stop the city check fails for the same position, showing that the static city data
        // was cleared.
        assertFalse(CityInfo.inCity(city));
        h.start("Dev");
        h.tick(10);
        assertFalse(ran[0]);
    }
}
