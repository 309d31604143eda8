/*
 * Exercises the shops through the test host, which talks to town NPCs and clicks on-screen text,
 * and through ClientRpgData.send, which posts shop actions as tagged payloads the way the client
 * would. It covers buying with a merchant-reputation discount, selling, crafting, the repair and
 * reinforce services, and weapon stock that rotates by in-game day. The helpers open a shop by NPC
 * dialogue, send one action, search the screen lines and total an item across the inventory. Shop
 * actions assume the shop screen is open, so each test opens it before sending them.
 */
package com.beldatro.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.Game;
import com.beldatro.client.ClientRpgData;
import com.beldatro.client.gui.ShopScreen;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.item.RpgGear;
import com.beldatro.registry.ModItems;
import com.beldatro.rpg.RpgManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

class ShopsTest {

    /**
     * Talks to the NPC with this id, then clicks the dialogue line whose label matches choice, so
     * the shop only opens if the label text is exact.
     */
    private static void open(Host h, String npcId, String choice) {
        Game.talk(h, Game.npc(h, npcId));
        h.click(choice);
    }

    /**
     * Builds a tag with one int entry, or two when key2 is not null, and sends it under the action
     * name; passing null for key2 drops the second value.
     */
    private static void act(String action, String key, int value, String key2, int value2) {
        CompoundTag t = new CompoundTag();
        t.putInt(key, value);
        if (key2 != null) t.putInt(key2, value2);
        ClientRpgData.send(action, t);
    }

    private static boolean shows(Host h, String text) { return h.screenText().stream().anyMatch(l -> l.contains(text)); }

    /**
     * Adds up the counts of every main-inventory stack holding the item, so split stacks count
     * together.
     */
    private static int count(Host h, net.minecraft.world.item.Item item) {
        return h.player.getInventory().items.stream().filter(s -> s.getItem() == item).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void buyingAtTheKeepersShopUsesTheMerchantDiscount() {
        Host h = Game.registered();
        PlayerRpgData d = RpgManager.data(h.player);
        h.command("/beldatro money 1800");
        open(h, "bork", "Show me your wares.");
        assertInstanceOf(ShopScreen.class, h.mc.screen);
        assertTrue(shows(h, "Bork's Weapons"));
        // Buys one sword at the listed price of 200 from the open shop screen.
        h.click("x1 200");
        assertEquals(1800, d.money);
        assertEquals(1, count(h, ModItems.ADVENTURER_SWORD.get()));
        // Merchant reputation 40 lowers the unit price from 200 to 180, so five swords cost 900
        // and two such batches spend exactly the 1800 held.
        d.rep.put("merchants", 40);
        act("shop_buy", "idx", 0, "qty", 5);
        assertEquals(1800 - 5 * 180, d.money);
        act("shop_buy", "idx", 0, "qty", 5);
        assertEquals(0, d.money);
        // With 0 Eris, one more sword at 180 is short by the whole price, which the message
        // reports.
        act("shop_buy", "idx", 0, "qty", 1);
        assertTrue(shows(h, "You do not have enough Eris! (missing 180)"));
        h.esc();
        assertNull(h.mc.screen);
        h.command("/beldatro money 500");
        // After the screen is closed the same buy action leaves money at 500, so buying needs the
        // open shop.
        act("shop_buy", "idx", 0, "qty", 1);
        assertEquals(500, d.money);
    }

    @Test
    void sellingCraftingRepairAndReinforcement() {
        Host h = Game.registered();
        PlayerRpgData d = RpgManager.data(h.player);
        h.command("/give beldatro:goblin_ear 8");
        open(h, "grom", "Show me your work");
        h.click("Sell");
        // Sells all eight ears at once, and money ends at 240.
        h.click("All (40)");
        assertEquals(240, d.money);
        assertEquals(0, count(h, ModItems.GOBLIN_EAR.get()));

        h.command("/give beldatro:goblin_ear 2");
        // Recipe 0 fails with two ears and succeeds after a third is given, taking 50 Eris (240 to
        // 190).
        act("shop_craft", "idx", 0, null, 0);
        assertTrue(shows(h, "You are missing ingredients!"));
        h.command("/give beldatro:goblin_ear 1");
        act("shop_craft", "idx", 0, null, 0);
        assertEquals(1, count(h, ModItems.GOBLIN_HATCHET.get()));
        assertEquals(190, d.money);

        // Hotbar slot 8 is selected before the service is requested, and the repair service
        // answers that a damaged item must be held.
        h.select(8);
        CompoundTag repair = new CompoundTag();
        repair.putString("id", "repair");
        ClientRpgData.send("shop_service", repair);
        assertTrue(shows(h, "Hold a damaged item in your main hand."));
        ItemStack sword = new ItemStack(ModItems.ADVENTURER_SWORD.get());
        sword.setDamageValue(30);
        // A sword with 30 damage is put in the main hand, and repairing it fully costs 80 (190 to
        // 110).
        h.player.setItemSlot(EquipmentSlot.MAINHAND, sword);
        ClientRpgData.send("shop_service", repair);
        assertEquals(0, h.player.getMainHandItem().getDamageValue());
        assertEquals(110, d.money);

        CompoundTag reinforce = new CompoundTag();
        reinforce.putString("id", "reinforce");
        ClientRpgData.send("shop_service", reinforce);
        // Holding 110 and missing 290 means the first reinforcement costs 400.
        assertTrue(shows(h, "You do not have enough Eris! (missing 290)"));
        h.command("/beldatro money 2000");
        // Ticking first lets the held sword's attack modifier settle before the baseline is read.
        h.tick();
        double attack = h.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        ClientRpgData.send("shop_service", reinforce);
        assertEquals(1, RpgGear.reinforce(h.player.getMainHandItem()));
        assertTrue(h.player.getMainHandItem().getHoverName().getString().endsWith("+1"));
        // The reinforced stack only counts toward attack after a tick, and each reinforce level
        // adds 1 attack damage.
        h.tick();
        assertEquals(attack + 1, h.player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
    }

    @Test
    void rotatingStockChangesByDayAndAnUnknownShopIsUnderConstruction() {
        Host h = Game.registered();
        Set<Set<String>> stocks = new HashSet<>();
        // Visits twelve days, each 1000 ticks past the day's start, with 24000 ticks per day.
        for (int day = 0; day < 12; day++) {
            h.server.overworld().setDayTime(day * 24000L + 1000);
            ShopManager.open(h.player, "weapons");
            Set<String> items = new HashSet<>(h.screenText());
            // The x1 sword offer at 200 is in every day's stock while other lines may change, and
            // more than one distinct line set across the days proves rotation.
            assertTrue(items.contains("[x1 200]"));
            stocks.add(items);
        }
        assertTrue(stocks.size() > 1);
        ShopManager.open(h.player, "nowhere");
        assertEquals("This shop is still under construction (COMING SOON).", Game.lastChat());
    }
}
