/*
 * Tests the random events through RandomEvents.start, each kind being detected by a sign text
 * shown in chat or on the captured screen output. roll repeats starts until every wanted kind has
 * shown, and clears after each try the events, monsters and event NPCs they left. Other tests
 * check that the event timer waits for registration, that an ambush is won by killing its
 * monsters, that an invasion is lost if it runs too long, and that a wandering merchant's
 * departure survives a server restart.
 */
package com.beldatro.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.Game;
import com.beldatro.client.ClientRpgData;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.data.WorldRpgData;
import com.beldatro.entity.TownNpcEntity;
import com.beldatro.rpg.RpgManager;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;

class EventsTest {
    /**
     * Maps each event kind to text it shows; entries starting with [title] match what the screen
     * output prints, the rest also match chat.
     */
    private static final Map<String, String> SIGNS = Map.of(
            "ambush", "[title] AMBUSH! / Monsters are closing in!",
            "merchant", "A wandering merchant has set up nearby!",
            "wounded", "You hear someone calling for help!",
            "treasure", "A treasure was spotted at",
            "aqua", "<Aqua> H",
            "boss", "[title] A BOSS APPEARED!",
            "invasion", "[title] TOWN UNDER ATTACK!");

    /** Rolls events until each kind in the set has happened, clearing what each left behind. */
    private static Set<String> roll(Host h, Set<String> wanted) {
        // Stops after 300 tries or once all wanted kinds are seen, so a kind that never shows
        // makes the equality check fail instead of looping.
        Set<String> seen = new LinkedHashSet<>();
        StringBuilder said = new StringBuilder();
        // Captures the screen output of each try so title signs can be matched.
        h.mc.out = s -> said.append(s).append('\n');
        PlayerRpgData d = RpgManager.data(h.player);
        for (int i = 0; i < 300 && !seen.containsAll(wanted); i++) {
            said.setLength(0);
            // Moves the last boss time far back so a boss from an earlier try does not block the
            // next.
            WorldRpgData.get(h.server).lastBossAt = -100000;
            RandomEvents.start(h.player, d, h.server.overworld());
            SIGNS.forEach((kind, sign) -> { if (said.indexOf(sign) >= 0 || Game.chatHas(sign)) seen.add(kind); });
            h.mc.chat.clear();
            RandomEvents.clear();
            // Discards monsters and the wandering and wounded NPCs within 80 blocks so leftovers
            // do not pile up over tries.
            h.server.overworld().getEntitiesOfClass(Mob.class, h.player.getBoundingBox().inflate(80), m -> m instanceof Enemy
                    || m instanceof TownNpcEntity t && (t.npcId().startsWith("wandering") || t.npcId().startsWith("wounded"))).forEach(Mob::discard);
        }
        // Output capture is reset to a no-op so later tests do not write into this buffer.
        h.mc.out = s -> { };
        return seen;
    }

    @Test
    void eventsWaitForARegisteredPlayerAndTheirTime() {
        Host h = Game.fresh();
        Game.arrive(h, "luck");
        h.tick(3000);
        // An unregistered player never gets an event time, even after 3000 ticks.
        assertEquals(0, RpgManager.data(h.player).nextEventAt);
        ClientRpgData.send("register");
        h.tick(20);
        long at = RpgManager.data(h.player).nextEventAt;
        // After registering, the next event is 2400 ticks ahead, give or take 20.
        assertEquals(h.server.overworld().getGameTime() + 2400, at, 20);
    }

    @Test
    void outdoorsAndInTownEachKindOfEventHappens() {
        Host h = Game.fresh();
        Game.arrive(h, "aqua");
        ClientRpgData.send("register");
        // The player is set to level 15 and moved outdoors before the outdoor kinds are rolled.
        RpgManager.data(h.player).level = 15;
        h.command("/tp 0 64 0");
        h.tick(40);
        Set<String> outdoors = Set.of("ambush", "merchant", "wounded", "treasure", "aqua", "boss");
        assertEquals(outdoors, roll(h, outdoors));
        h.command("/beldatro city");
        // The invasion is rolled only after moving to the city.
        assertTrue(roll(h, Set.of("invasion")).contains("invasion"));
    }

    @Test
    void anEncounterIsWonWhenItsMonstersAreGoneAndAnInvasionLostWhenItLasts() {
        Host h = Game.registered();
        PlayerRpgData d = RpgManager.data(h.player);
        h.command("/tp 0 64 0");
        // Starts events and kills every non-NPC mob within 60 blocks until the ambush win message
        // appears, up to 100 times.
        for (int i = 0; i < 100 && !Game.chatHas("You survived the ambush!"); i++) {
            RandomEvents.start(h.player, d, h.server.overworld());
            h.server.overworld().getEntitiesOfClass(Mob.class, h.player.getBoundingBox().inflate(60), m -> !(m instanceof TownNpcEntity))
                    .forEach(m -> m.hurt(h.player.damageSources().magic(), 10000));
            h.tick(20);
        }
        assertTrue(Game.chatHas("You survived the ambush!"));

        RandomEvents.clear();
        h.command("/beldatro city");
        d.level = 5;
        int city = d.rep("city");
        for (int i = 0; i < 100 && !h.mc.title.equals("TOWN UNDER ATTACK!"); i++) RandomEvents.start(h.player, d, h.server.overworld());
        assertEquals("TOWN UNDER ATTACK!", h.mc.title);
        // The invaders wait far south, out of the guards' reach, until time runs out.
        h.server.overworld().getEntitiesOfClass(Mob.class, h.player.getBoundingBox().inflate(120), m -> !(m instanceof TownNpcEntity))
                .forEach(m -> {
                    // Goals are stripped and the invaders moved 400 blocks toward positive z so
                    // nothing can end the invasion before its time runs out.
                    m.goalSelector().removeAllGoals(g -> true);
                    m.targetSelector().removeAllGoals(g -> true);
                    m.moveTo(m.getX(), m.getY(), m.getZ() + 400);
                });
        // 7300 ticks outlast the invasion, which lowers city reputation by at least 4 and gives no
        // victory.
        h.tick(7300);
        assertTrue(Game.chatHas("The attack went on too long... the town suffered."));
        assertTrue(d.rep("city") <= city - 4);
        assertFalse(Game.chatHas("You defended the town!"));
    }

    @Test
    void aWanderingMerchantLeavesOnTimeEvenAfterARestart() {
        Host h = Game.registered();
        PlayerRpgData d = RpgManager.data(h.player);
        // Pushes the timer out of reach so only this forced start produces an event.
        d.nextEventAt = Long.MAX_VALUE;
        RandomEvents.start(h.player, d, h.server.overworld());
        assertTrue(Game.chatHas("A wandering merchant has set up nearby!"));
        // Restarting the server reloads the merchant, which must still leave within 12000 ticks.
        h.stop();
        h.start("Dev");
        assertEquals(1, merchants(h));
        h.tick(12000);
        assertEquals(0, merchants(h));
    }

    private static int merchants(Host h) {
        return h.server.overworld().getEntitiesOfClass(TownNpcEntity.class, h.player.getBoundingBox().inflate(100),
                n -> n.npcId().equals("wandering_merchant")).size();
    }
}
