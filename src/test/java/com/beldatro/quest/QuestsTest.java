/*
 * Tests the quest flow end to end. Quests are started by command, through the quest board block or
 * through Luna's dialogue. The tests cover progress on kill, collect, explore and talk goals,
 * failure of timed quests, and handing quests in to Luna and to villagers. Packets sent with
 * Game.send and ClientRpgData.send meet the registration, place, level and limit checks shown
 * below, while QuestManager.accept with true sets quests up without standing at a board. State is
 * read from PlayerRpgData's quests map and completed set, and from chat, titles and screen text.
 */
package com.beldatro.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.Game;
import com.beldatro.client.ClientRpgData;
import com.beldatro.client.gui.BoardScreen;
import com.beldatro.client.gui.DialogueScreen;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.data.WorldRpgData;
import com.beldatro.registry.ModEntities;
import com.beldatro.registry.ModItems;
import com.beldatro.rpg.RpgManager;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class QuestsTest {

    /** Stands the player next to the plaza's first quest board. */
    private static void toBoard(Host h) {
        // Lands two blocks south of the board, which stands at offset (4, 1, -11) from the city
        // centre, close enough for useOn on it to work.
        BlockPos c = WorldRpgData.get(h.server).city;
        h.command("/tp " + (c.getX() + 4) + " " + (c.getY() + 1) + " " + (c.getZ() - 9));
    }

    @Test
    void theQuestCommandForceStartsAKnownQuestOnly() {
        Host h = Game.registered();
        h.command("/beldatro quest board_scout_gate");
        assertEquals("Quest started.", Game.lastChat());
        // Repeating an active quest and naming an unknown id both give the same refusal.
        h.command("/beldatro quest board_scout_gate");
        assertEquals("Invalid quest or already active.", Game.lastChat());
        h.command("/beldatro quest nope");
        assertEquals("Invalid quest or already active.", Game.lastChat());
    }

    @Test
    void theBoardOpensFromTheBlockOrLunaAndAcceptsOnlyByABoard() {
        Host h = Game.fresh();
        Game.arrive(h, "luck");
        // Before registration, any accept packet is refused.
        Game.send("quest_accept", "id", "board_goblin_hunt", null, 0);
        assertEquals("Register at the Guild first.", Game.lastChat());
        ClientRpgData.send("register");
        PlayerRpgData d = RpgManager.data(h.player);
        BlockPos c = WorldRpgData.get(h.server).city;
        // Standing 24 blocks south of the centre is 13 blocks from the board, and accepting there
        // is refused.
        h.command("/tp " + c.getX() + " " + c.getY() + " " + (c.getZ() - 24));
        Game.send("quest_accept", "id", "board_goblin_hunt", null, 0);
        assertEquals("Guild quests can only be accepted at the quest board.", Game.lastChat());

        toBoard(h);
        h.useOn(c.offset(4, 1, -11));
        assertInstanceOf(BoardScreen.class, h.mc.screen);
        h.click("Goblin Trouble");
        h.click("Accept");
        assertTrue(d.quests.containsKey("board_goblin_hunt"));
        // The orc raid needs level 5, which this fresh player lacks.
        Game.send("quest_accept", "id", "board_orc_raid", null, 0);
        assertEquals("Quest locked: Requires level 5", Game.lastChat());
        h.click("Goblin Trouble");
        h.click("Abandon");
        assertFalse(d.quests.containsKey("board_goblin_hunt"));

        // Eight quests forced in with true fill the cap of 8, so the next packet accept is refused
        // with that count.
        for (String id : new String[]{"board_goblin_ears", "board_scout_gate", "board_meet_tomas", "board_toad_rush",
                "favor_flowers", "favor_sticks", "favor_sake", "favor_wheat"}) QuestManager.accept(h.player, id, true);
        Game.send("quest_accept", "id", "board_goblin_hunt", null, 0);
        assertEquals("You already have too many quests (8).", Game.lastChat());

        h.esc();
        // Away from the block again, Luna's dialogue option opens the same board screen.
        h.command("/tp " + c.getX() + " " + c.getY() + " " + (c.getZ() - 24));
        h.interact(Game.npc(h, "luna").getId());
        h.click("Open the quest board");
        assertInstanceOf(BoardScreen.class, h.mc.screen);
    }

    @Test
    void killCollectExploreAndEventQuestsProgressAndTimedOnesFail() {
        Host h = Game.registered();
        PlayerRpgData d = RpgManager.data(h.player);
        for (String id : new String[]{"board_goblin_hunt", "board_goblin_ears", "board_scout_gate", "board_meet_tomas", "board_toad_rush"}) {
            QuestManager.accept(h.player, id, true);
        }
        // Each goblin spawns three blocks away and takes 100 player-attack damage, which kills it
        // here and counts toward the kill quest at once.
        for (int i = 0; i < 3; i++) {
            Mob g = ModEntities.GOBLIN.get().create(h.server.overworld());
            g.moveTo(h.player.getX(), h.player.getY(), h.player.getZ() + 3, 0, 0);
            h.server.overworld().addFreshEntity(g);
            g.hurt(h.player.damageSources().playerAttack(h.player), 100);
        }
        assertTrue(QuestManager.isReady(d, "board_goblin_hunt"));
        // The collect quest shows progress 3 only after 20 ticks, and two more ears given by
        // command complete it after another 20.
        h.tick(20);
        assertEquals(3, d.quests.get("board_goblin_ears").progress);
        h.command("/give beldatro:goblin_ear 2");
        h.tick(20);
        assertTrue(QuestManager.isReady(d, "board_goblin_ears"));

        BlockPos gate = WorldRpgData.get(h.server).gate;
        // Standing on the gate position for 20 ticks completes the explore quest.
        h.command("/tp " + gate.getX() + " " + gate.getY() + " " + gate.getZ());
        h.tick(20);
        assertTrue(QuestManager.isReady(d, "board_scout_gate"));

        // Talking to Tomas and closing the dialogue completes the meeting quest.
        Game.talk(h, Game.npc(h, "tomas"));
        h.esc();
        assertTrue(QuestManager.isReady(d, "board_meet_tomas"));

        h.command("/beldatro hub");
        h.click("QUESTS");
        // The hub's quest tab shows the kill count as 3/3 before Verify is pressed.
        assertTrue(h.screenText().contains("Defeat 3x Goblin  (3/3)"), h.screenText().toString());
        h.click("Verify");

        int rep = d.rep("guild");
        // Ticking 10 × 1200 + 20 = 12020 ticks runs out Toad Rush's time. The quest is removed, a
        // failure message is sent and guild reputation drops by 3.
        h.tick(10 * 1200 + 20);
        assertFalse(d.quests.containsKey("board_toad_rush"));
        assertTrue(Game.chatHas("Time is up! Quest failed: Toad Rush"));
        assertEquals(rep - 3, d.rep("guild"));
    }

    @Test
    void lunaPaysForFinishedQuestsAndVillagersTakeTheirFavors() {
        Host h = Game.registered();
        PlayerRpgData d = RpgManager.data(h.player);
        var luna = Game.npc(h, "luna");
        // Standing two blocks south of Luna puts the player in reach to interact with her.
        h.command("/tp " + luna.getX() + " " + luna.getY() + " " + (luna.getZ() + 2));
        long money = d.money;
        h.interact(luna.getId());
        h.click("I have finished quests to hand in.");
        assertEquals("QUEST COMPLETE", h.mc.title);
        assertTrue(d.completed.contains("main_01_guild"));
        // The first hand-in pays 200 Eris and a health potion and marks main_01_guild complete.
        assertEquals(money + 200, d.money);
        assertTrue(h.player.getInventory().items.stream().anyMatch(s -> s.getItem() == ModItems.HEALTH_POTION.get()));

        ClientRpgData.send("register");
        Game.send("class_set", "id", "mage", null, 0);
        h.interact(luna.getId());
        h.click("I have finished quests to hand in.");
        // After the mage class is chosen, a second hand-in completes main_02_class, which starts
        // board_goblin_hunt.
        assertTrue(d.quests.containsKey("board_goblin_hunt"), "main_02_class unlocks the first hunt");

        h.interact(luna.getId());
        h.click("I have finished quests to hand in.");
        // With nothing finished, a third hand-in gets both a chat refusal and Luna's dialogue
        // line.
        assertEquals("No completed quests to hand in right now.", Game.lastChat());
        assertTrue(h.screenText().contains("Finish a quest first, then I can pay you."));
        h.esc();

        var resident = h.server.overworld().getEntitiesOfClass(com.beldatro.entity.TownNpcEntity.class,
                luna.getBoundingBox().inflate(100), n -> n.save().getString("dialogue").equals("villager_flowers")).get(0);
        Game.talk(h, resident);
        h.click("I will do it.");
        assertTrue(d.quests.containsKey("favor_flowers"));
        h.interact(resident.getId());
        // Talking again before the poppies are carried still opens a dialogue screen.
        assertInstanceOf(DialogueScreen.class, h.mc.screen);
        h.esc();
        h.player.getInventory().add(new ItemStack(Items.POPPY, 5));
        // Twenty ticks let the collect goal register the five poppies before they are handed over.
        // Handing in then removes every poppy from the inventory.
        h.tick(20);
        h.interact(resident.getId());
        h.click("Here you are.");
        assertTrue(d.completed.contains("favor_flowers"));
        assertFalse(h.player.getInventory().items.stream().anyMatch(s -> s.getItem() == Items.POPPY));
    }
}
