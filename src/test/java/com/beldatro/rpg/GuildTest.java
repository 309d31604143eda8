/*
 * Covers guild registration, class changes, attribute points, levels, reputation and accessories.
 * Each is driven through hub screen buttons, client packets and admin commands, and the results
 * are read from PlayerRpgData and RpgStats. The expected numbers build on the state Game.arrive
 * with luck leaves: 1200 Eris, VIT 5, an effective luck of 17 and the player standing at the
 * plaza.
 */
package com.beldatro.rpg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.Game;
import com.beldatro.client.ClientRpgData;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.quest.QuestManager;
import com.beldatro.registry.ModItems;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.client.gui.components.Button;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class GuildTest {

    /** A player who took the luck gift, stands at the plaza with 1200 Eris and has the guild tab open. */
    private static Host atGuildTab() {
        Host h = Game.fresh();
        Game.arrive(h, "luck");
        h.command("/beldatro hub");
        h.click("GUILD");
        return h;
    }

    @Test
    void registeringPaysTheFeeGivesTheCardAndCompletesTheFirstMainQuest() {
        Host h = atGuildTab();
        PlayerRpgData d = RpgManager.data(h.player);
        // The 1000 Eris fee takes 1200 down to 200. Registering also grants a skill point, 1 guild
        // reputation, the card and a ready main_01_guild.
        h.click("Pay fee and register (1000 Eris)");
        assertTrue(d.registered);
        assertEquals(200, d.money);
        assertEquals(1, d.skillPoints);
        assertEquals(1, d.rep("guild"));
        assertTrue(h.player.getInventory().items.stream().anyMatch(s -> s.getItem() == ModItems.ADVENTURER_CARD.get()));
        assertTrue(QuestManager.isReady(d, "main_01_guild"));
        assertEquals("ADVENTURER CARD", h.mc.title);
        // Once the player is registered the fee button is gone, so click returns false, and the
        // tab offers [Choose] instead.
        assertFalse(h.click("Pay fee"));
        assertTrue(h.screenText().contains("[Choose]"));
        // A repeat register packet is refused and charges nothing.
        ClientRpgData.send("register");
        assertEquals("You are already a registered adventurer.", Game.lastChat());
        assertEquals(200, d.money);
    }

    @Test
    void registeringNeedsTheFeeAndTheTown() {
        Host h = atGuildTab();
        PlayerRpgData d = RpgManager.data(h.player);
        // 1200 minus 500 leaves 700, which is short of the fee, so nothing is charged.
        h.command("/beldatro money -500");
        h.click("Pay fee");
        assertEquals("The registration fee is 1000 Eris. You do not have enough!", Game.lastChat());
        assertEquals(700, d.money);
        h.command("/beldatro money 500");
        // With 1200 again but standing at 0 64 0, outside town, registration is refused because of
        // the player's position.
        h.command("/tp 0 64 0");
        h.click("Pay fee");
        assertEquals("Go to the Guild, in town.", Game.lastChat());
        assertFalse(d.registered);
    }

    @Test
    void classesFollowRegistrationTownCostLevelAndRankInOrder() {
        Host h = atGuildTab();
        PlayerRpgData d = RpgManager.data(h.player);
        // The archwizard checks below run in a fixed order (prerequisite class, level, rank, cost,
        // then place), and each failure has its own message.
        Game.send("class_set", "id", "mage", null, 0);
        assertEquals("Register at the Guild first.", Game.lastChat());
        h.click("Pay fee");

        // The first class is free, so money stays at 200.
        Game.send("class_set", "id", "mage", null, 0);
        assertEquals("mage", d.classId);
        assertEquals("MAGE", h.mc.title);
        assertEquals(200, d.money);
        Game.send("class_set", "id", "warrior", null, 0);
        // Changing to warrior costs 2000: 200 plus 2300 is 2500, which leaves 500.
        assertEquals("It costs 2000 Eris.", Game.lastChat());
        h.command("/beldatro money 2300");
        Game.send("class_set", "id", "warrior", null, 0);
        assertEquals("warrior", d.classId);
        assertEquals(500, d.money);

        Game.send("class_set", "id", "archwizard", null, 0);
        assertEquals("Requires being a Mage.", Game.lastChat());
        h.command("/beldatro money 2000");
        // Going back to mage also costs 2000, so 500 plus 2000 leaves 500 after the switch.
        Game.send("class_set", "id", "mage", null, 0);
        Game.send("class_set", "id", "archwizard", null, 0);
        assertEquals("Requires level 15.", Game.lastChat());
        d.level = 15;
        Game.send("class_set", "id", "archwizard", null, 0);
        assertEquals("Requires rank D.", Game.lastChat());
        // 90 more reputation on top of the 1 from registering reaches rank D.
        RpgManager.addRep(h.player, "guild", 90);
        Game.send("class_set", "id", "archwizard", null, 0);
        assertEquals("It costs 5000 Eris.", Game.lastChat());
        h.command("/beldatro money 6000");
        h.command("/tp 0 64 0");
        Game.send("class_set", "id", "archwizard", null, 0);
        assertEquals("You can only change class at the Guild (in town).", Game.lastChat());
        // The city command returns the player to town, and the 5000 cost takes 500 plus 6000 down
        // to 1500.
        h.command("/beldatro city");
        Game.send("class_set", "id", "archwizard", null, 0);
        assertEquals("archwizard", d.classId);
        assertEquals(1500, d.money);
    }

    @Test
    void plusButtonsSpendAttributePointsAndDerivedStatsFollow() {
        Host h = Game.fresh();
        Game.arrive(h, "luck");
        PlayerRpgData d = RpgManager.data(h.player);
        // For this player, crit chance is the sum of three parts: 0.03 + 0.17 + 0.015 = 0.215.
        assertEquals(0.03 + 0.17 + 0.015, RpgStats.critChance(h.player, d), 1e-9);
        h.command("/beldatro hub");
        // With no stat points, the hub shows no plus buttons and a stat_add packet leaves VIT at
        // 5.
        assertTrue(plus(h).isEmpty());
        Game.send("stat_add", "stat", "VIT", null, 0);
        assertEquals(5, d.stat(Stat.VIT));

        // 96 xp reaches level 2 with its 3 stat points, and one press of the VIT plus leaves 2.
        h.command("/beldatro xp 96");
        h.command("/beldatro hub");
        plus(h).get(Stat.VIT.ordinal()).onPress();
        assertEquals(6, d.stat(Stat.VIT));
        assertEquals(2, d.statPoints);
        // 20 base, +1.5 for the point of VIT above 5, +1 for level 2.
        assertEquals(22.5F, h.player.getMaxHealth());
    }

    /**
     * Returns the current screen's buttons labelled +. Callers index this list by Stat ordinal,
     * which assumes one button per stat in enum order.
     */
    private static List<Button> plus(Host h) {
        return h.mc.screen.getButtons().stream().filter(b -> b.getMessage().getString().equals("+")).toList();
    }

    @Test
    void levelsManaRankAndReputationShowInThePanel() {
        Host h = Game.fresh();
        Game.arrive(h, "luck");
        PlayerRpgData d = RpgManager.data(h.player);
        h.player.setHealth(5);
        // 96 plus 156 xp, 252 in all, takes a level-1 player to level 3.
        RpgManager.grantXp(h.player, 96 + 156);
        assertEquals(3, d.level);
        // Healed to the maximum read before the new level's bonus is added.
        assertEquals(20, h.player.getHealth());
        // The adventurer's primary and secondary stats grow with each level.
        RpgClass c = RpgClasses.get("adventurer");
        // Two level-ups bring the primary stat to 7. The 12 is subtracted only when that stat is
        // LUCK, to remove the extra luck this player starts with.
        assertEquals(7, d.stat(c.primary()) - (c.primary() == Stat.LUCK ? 12 : 0));

        d.mana = 0;
        // Starting from empty, 200 ticks restore exactly ten times the manaRegen value.
        h.tick(200);
        assertEquals(10 * RpgStats.manaRegen(h.player, d), d.mana, 1e-6);

        // Reaching 30 reputation raises the RANK E title. After the title is cleared, the next
        // point leaves it empty, so that point brings no new rank.
        RpgManager.addRep(h.player, "guild", 30);
        assertEquals("RANK E", h.mc.title);
        h.mc.title = "";
        RpgManager.addRep(h.player, "guild", 1);
        assertEquals("", h.mc.title);
        // The shop discount is 12 at 50 reputation and turns negative at -100, giving -20.
        assertEquals(12, Factions.shopDiscount(50));
        assertEquals(-20, Factions.shopDiscount(-100));

        // The client mirror catches up with the periodic sync.
        h.tick(100);
        h.command("/beldatro hub");
        // The header line joins level, rank and money with three spaces between each.
        assertTrue(h.screenText().contains(String.format("Level 3   Rank E   %d Eris", d.money)));
        h.click("REPUTATION");
        // A guild reputation of 31 is labelled Known in the reputation tab.
        assertTrue(h.screenText().contains("Adventurers Guild: 31 (Known)"));
        h.click("ADVENTURER CARD");
        assertTrue(h.screenText().contains("Achievements: Quests 0 | Monsters 0 | Bosses 0 | Deaths 0"), h.screenText().toString());
    }

    @Test
    void ringsAndNecklacesGoOnByRightClickOrTheTabAndComeOffAgain() {
        Host h = Game.fresh();
        Game.arrive(h, "luck");
        PlayerRpgData d = RpgManager.data(h.player);
        h.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.LUCKY_RING.get()));
        // Right-clicking a ring moves it from the hand into accessory slot 0, adding its luck
        // bonus to the base of 17.
        h.use();
        assertEquals(ModItems.LUCKY_RING.get(), d.accessories[0].getItem());
        assertTrue(h.player.getMainHandItem().isEmpty());
        int ringLuck = ((com.beldatro.item.RpgGear) ModItems.LUCKY_RING.get()).bonuses().get(Stat.LUCK);
        assertEquals(17 + ringLuck, RpgStats.eff(h.player, d, Stat.LUCK));

        h.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        // An acc_equip packet with an iron sword in hand leaves the sword in the hand.
        ClientRpgData.send("acc_equip");
        assertEquals(Items.IRON_SWORD, h.player.getMainHandItem().getItem());

        h.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.ERIS_AMULET.get()));
        h.command("/beldatro hub");
        h.click("EQUIPMENT");
        h.click("Equip item in hand");
        // Equipping from the EQUIPMENT tab puts the amulet into slot 2.
        assertEquals(ModItems.ERIS_AMULET.get(), d.accessories[2].getItem());
        int withBoth = RpgStats.eff(h.player, d, Stat.LUCK);
        // A ring held in the main hand counts too, so the ring comes back into another slot than the held one.
        h.select(4);
        h.click("Remove");
        assertTrue(d.accessories[0].isEmpty());
        // Removing the ring lowers luck by exactly its bonus and returns the ring to the
        // inventory.
        assertEquals(withBoth - ringLuck, RpgStats.eff(h.player, d, Stat.LUCK));
        assertTrue(h.player.getInventory().items.stream().anyMatch(s -> s.getItem() == ModItems.LUCKY_RING.get()));
    }

}
