/*
 * Tests NPC dialogue end to end: opening a talk, choice costs and requirements, the effects of a
 * choice (money, reputation, items, XP, flags, healing), actions that open other screens, and the
 * cases where a talk is refused or closed. Helpers from Game place the player and find town NPCs.
 * stranger spawns a throwaway NPC beside the player for dialogues that no town NPC uses.
 */
package com.beldatro.dialogue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.Game;
import com.beldatro.client.ClientRpgData;
import com.beldatro.client.gui.DialogueScreen;
import com.beldatro.client.gui.RpgHubScreen;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.entity.TownNpcEntity;
import com.beldatro.registry.ModEntities;
import com.beldatro.registry.ModItems;
import com.beldatro.rpg.RpgManager;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.nbt.CompoundTag;

class DialoguesTest {

    /** A new town NPC beside the player, speaking the dialogue. */
    static TownNpcEntity stranger(Host h, String dialogue, String shop) {
        // The entity is created outside the world, so setup and position are applied before
        // addFreshEntity adds it.
        TownNpcEntity n = ModEntities.TOWN_NPC.get().create(h.server.overworld());
        n.setup("stranger", "Stranger", "homem", 1.0F, "static", dialogue, shop, h.player.blockPosition());
        n.moveTo(h.player.getX() + 1, h.player.getY(), h.player.getZ(), 0, 0);
        h.server.overworld().addFreshEntity(n);
        return n;
    }

    @Test
    void aTalkRunsTheChoiceEffectsAndEscEndsIt() {
        Host h = Game.registered();
        PlayerRpgData d = RpgManager.data(h.player);
        TownNpcEntity joe = Game.npc(h, "joe");
        // Lowers the money below the round's cost of 20. After the later 90 is added, paying 20
        // leaves 80, so the balance at this point is 10.
        h.command("/beldatro money -190");
        Game.talk(h, joe);
        assertTrue(h.screenText().contains("Joe (Tavern)"));
        h.click("A round for everyone!");
        assertEquals("Not enough Eris (20 needed).", Game.lastChat());
        // A cost the player cannot pay keeps the dialogue open, so another choice can still be
        // picked.
        assertInstanceOf(DialogueScreen.class, h.mc.screen);
        h.command("/beldatro money 90");
        h.click("A round for everyone!");
        assertEquals(80, d.money);
        assertEquals(1, d.rep("city"));
        assertEquals("The whole tavern cheers for you!", Game.lastChat());
        // This choice ends the talk and closes the screen.
        assertNull(h.mc.screen);

        Game.talk(h, joe);
        h.esc();
        // Sends a choice index by hand after Esc has ended the talk; the server must ignore it, so
        // the money stays at 80.
        CompoundTag pick = new CompoundTag();
        pick.putInt("i", 1);
        ClientRpgData.send("dlg_choice", pick);
        assertEquals(80, d.money);
    }

    @Test
    void effectsAndActionsEachDoTheirPart() {
        Host h = Game.registered();
        PlayerRpgData d = RpgManager.data(h.player);
        TownNpcEntity wounded = stranger(h, "wounded", "");
        h.interact(wounded.getId());
        h.click("Bandage his wounds.");
        assertTrue(h.player.getInventory().items.stream().anyMatch(s -> s.getItem() == ModItems.RETURN_SCROLL.get()));
        // The same choice grants 30 XP on top of the scroll and the flag.
        assertEquals(30, d.xp);
        assertTrue(d.flags.contains("helped_wounded"));
        assertEquals("The adventurer thanks you and hands you a Return Scroll.", Game.lastChat());
        h.click("Take care.");
        h.interact(wounded.getId());
        // The helped_wounded flag changes the NPC's greeting on the next talk.
        assertTrue(h.screenText().contains("I owe you one, Dev."));
        h.esc();

        TownNpcEntity marta = Game.npc(h, "marta");
        h.player.setHealth(5);
        Game.talk(h, marta);
        h.click("Just a rest.");
        assertEquals(h.player.getMaxHealth(), h.player.getHealth());
        // The rest costs 50 and leaves 150. The later -120 leaves 30, below the cost, so the
        // second rest is refused.
        assertEquals(150, d.money);
        // Resting also sets the player's respawn point.
        assertTrue(h.player.getRespawnPosition() != null);
        h.command("/beldatro money -120");
        Game.talk(h, marta);
        h.click("Just a rest.");
        assertEquals("Resting costs 50 Eris.", Game.lastChat());

        Game.talk(h, Game.npc(h, "luna"));
        // This choice opens the hub instead of continuing the dialogue.
        h.click("Guild matters");
        assertInstanceOf(RpgHubScreen.class, h.mc.screen);
    }

    @Test
    void sleepersAndShoplessNpcsRefuseAndLeaveOrDistanceCloseTheScreen() throws Exception {
        Host h = Game.registered();
        h.command("/time set night");
        // The 600 ticks after nightfall give town NPCs time to fall asleep before one of them is
        // picked.
        h.tick(600);
        TownNpcEntity sleeper = h.server.overworld().getEntitiesOfClass(TownNpcEntity.class,
                h.player.getBoundingBox().inflate(100), TownNpcEntity::isSleeping).get(0);
        Game.talk(h, sleeper);
        // A sleeping NPC refuses the talk on the action bar and opens no screen.
        assertEquals(sleeper.npcName() + " is sleeping... Zzz.", h.mc.actionBar);
        assertNull(h.mc.screen);

        // Game.withDataFile supplies a dialogue named zz_test. Its shop choice leads to a node
        // whose only choice needs a flag that is never set, so that node offers nothing to pick.
        Game.withDataFile("beldatro_dialogues", "zz_test", "{\"nodes\": {\"start\": {\"text\": \"Hm?\", \"choices\": ["
                + "{\"text\": \"Show me your shop.\", \"effects\": [{\"type\": \"action\", \"action\": \"open_shop\"}], \"next\": \"quiet\"}]},"
                + "\"quiet\": {\"text\": \"...\", \"choices\": [{\"text\": \"Secret\", \"require\": {\"flag\": \"never\"}}]}}}", () -> {
            TownNpcEntity n = stranger(h, "zz_test", "");
            h.interact(n.getId());
            h.click("Show me your shop.");
            assertEquals("This NPC has no shop.", Game.lastChat());
            // With no choice available, the screen offers a (Leave) button instead.
            assertTrue(h.screenText().contains("[(Leave)]"));
            h.click("(Leave)");
            assertNull(h.mc.screen);

            h.interact(n.getId());
            // Moving 20 blocks away while the talk is open makes the next choice close the screen
            // instead of running.
            h.command("/tp " + (n.getX() + 20) + " " + n.getY() + " " + n.getZ());
            h.click("Show me your shop.");
            assertNull(h.mc.screen);
        });
    }
}
