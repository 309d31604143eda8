/*
 * Checks the mod's items in use. Each test starts from Game.caster, puts an item in the main hand
 * with hold or select, triggers it with Host.use or useOn, and reads the effect from the player,
 * PlayerRpgData, the world or the client screen. Stat bonuses are read through RpgStats.eff and
 * compared with the gear's own bonus map, so the expected numbers follow the items rather than
 * fixed constants.
 */
package com.beldatro.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.Game;
import com.beldatro.client.gui.RpgHubScreen;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.data.WorldRpgData;
import com.beldatro.quest.QuestManager;
import com.beldatro.registry.ModBlocks;
import com.beldatro.registry.ModEntities;
import com.beldatro.registry.ModItems;
import com.beldatro.registry.ModArmor;
import com.beldatro.registry.ModTabs;
import com.beldatro.rpg.RpgManager;
import com.beldatro.rpg.RpgStats;
import com.beldatro.rpg.Stat;
import com.beldatro.shop.EconomyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;

class ItemsTest {

    /**
     * Replaces the main-hand stack outright, so whatever was held before is overwritten rather
     * than moved into the inventory.
     */
    private static void hold(Host h, ItemLike item, int count) {
        h.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item, count));
    }

    @Test
    void cardOpensTheHubOnItsTabAndTheScrollTakesThePlayerHome() {
        Host h = Game.caster("luck", null);
        // Finds the inventory slot holding the adventurer card and selects it, so that use acts on
        // the card.
        h.select(h.player.getInventory().items.indexOf(h.player.getInventory().items.stream()
                .filter(s -> s.getItem() == ModItems.ADVENTURER_CARD.get()).findFirst().orElseThrow()));
        h.use();
        assertInstanceOf(RpgHubScreen.class, h.mc.screen);
        assertTrue(h.screenText().contains("[ADVENTURER CARD] (inactive)"));

        // Moving to slot 1 before hold leaves the card untouched in its own slot.
        h.select(1);
        hold(h, ModItems.RETURN_SCROLL.get(), 3);
        h.use();
        // The scroll puts the player at the plaza (city Z minus 8.5) and uses up one of the three
        // scrolls.
        assertEquals(WorldRpgData.get(h.server).city.getZ() - 8.5, h.player.getZ());
        assertEquals(2, h.player.getMainHandItem().getCount());
    }

    @Test
    void potionsRestoreOnlyWhatIsMissing() {
        Host h = Game.caster("luck", null);
        PlayerRpgData d = RpgManager.data(h.player);
        hold(h, ModItems.HEALTH_POTION.get(), 2);
        // At full health the potion is not used up, so the count stays 2.
        h.use();
        assertEquals(2, h.player.getMainHandItem().getCount());
        h.player.setHealth(5);
        // From 5 health one potion brings the player to 17, a gain of 12, and costs one potion.
        h.use();
        assertEquals(17, h.player.getHealth());
        assertEquals(1, h.player.getMainHandItem().getCount());
        hold(h, ModItems.MANA_POTION.get(), 1);
        d.mana = 10;
        // Mana goes from 10 to 45, a gain of 35.
        h.use();
        assertEquals(45, d.mana, 1e-9);
    }

    @Test
    void theStaffBoltCostsFourManaAndADurabilityPoint() {
        Host h = Game.caster("luck", null);
        PlayerRpgData d = RpgManager.data(h.player);
        Mob orc = Game.foe(h, ModEntities.ORC.get(), 6);
        hold(h, ModItems.APPRENTICE_STAFF.get(), 1);
        d.mana = 3;
        // With 3 mana, one short of the 4 the bolt costs, the cast is refused and no durability is
        // lost.
        h.use();
        assertEquals("Not enough mana", h.mc.actionBar);
        assertEquals(0, h.player.getMainHandItem().getDamageValue());
        d.mana = 20;
        h.use();
        assertEquals(16, d.mana, 1e-9);
        assertEquals(1, h.player.getMainHandItem().getDamageValue());
        // From 20 mana the cast leaves 16, and the orc drops from 40 health by 3 plus 2.5 times
        // the caster's spell power.
        assertEquals(40 - (3 + 2.5 * RpgStats.spellPower(h.player, d)), orc.getHealth(), 1e-4);
    }

    @Test
    void gearShowsRarityReinforcementAndStatsAndAddsThemWhileHeldOrWorn() {
        Host h = Game.caster("luck", null);
        PlayerRpgData d = RpgManager.data(h.player);
        List<Component> lines = new ArrayList<>();
        Item ring = ModItems.LUCKY_RING.get();
        // An empty tooltip context is enough to build the tooltip lines for a plain stack.
        ring.appendHoverText(new ItemStack(ring), Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        List<String> text = lines.stream().map(Component::getString).toList();
        assertTrue(text.contains("Rare") && text.contains("+4 Luck"), text.toString());

        ItemStack sword = new ItemStack(ModItems.ADVENTURER_SWORD.get());
        // A beldatro_plus value of 2 in the custom data shows as a +2 suffix on the item's name.
        CustomData.update(DataComponents.CUSTOM_DATA, sword, t -> t.putInt("beldatro_plus", 2));
        assertTrue(sword.getHoverName().getString().endsWith("+2"), sword.getHoverName().getString());

        int luck = RpgStats.eff(h.player, d, Stat.LUCK);
        // Holding the ring in the main hand adds its 4 luck to the effective stat without any
        // tick.
        h.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ring));
        assertEquals(luck + 4, RpgStats.eff(h.player, d, Stat.LUCK));
        ItemStack helmet = new ItemStack(ModArmor.MAGE_HELMET.get());
        int intel = RpgStats.eff(h.player, d, Stat.INT);
        int bonus = ((RpgGear) helmet.getItem()).bonuses().getOrDefault(Stat.INT, 0);
        h.player.setItemSlot(EquipmentSlot.HEAD, helmet);
        // The helmet's bonus is checked only after a tick, unlike the held ring above.
        h.tick();
        assertEquals(intel + bonus, RpgStats.eff(h.player, d, Stat.INT));
        assertTrue(h.player.getArmorValue() > 0);
    }

    @Test
    void foodIsEatenMaterialsSellEggsSpawnAndTheBoardCanBePlaced() {
        Host h = Game.caster("luck", null);
        hold(h, ModItems.CABBAGE.get(), 3);
        h.use();
        assertEquals(2, h.player.getMainHandItem().getCount());
        // A goblin ear sells for 5.
        assertEquals(5, EconomyManager.sellPrice(ModItems.GOBLIN_EAR.get()));
        // The main creative tab must list exactly as many stacks as there are registered items.
        assertEquals(ModItems.ITEMS.getEntries().size(), ModTabs.MAIN.get().getDisplayItems().size());

        hold(h, ModItems.GOBLIN_EGG.get(), 1);
        // Using the egg on a block three blocks east spawns exactly one goblin within 5 blocks.
        h.useOn(new BlockPos(3, 63, 0));
        assertEquals(1, h.server.overworld().getEntitiesOfClass(Mob.class, h.player.getBoundingBox().inflate(5),
                m -> m.getType() == ModEntities.GOBLIN.get()).size());

        // Without a board in reach, a guild quest is refused. After a board is placed on the block
        // at (0, 63, -2), so that it stands at (0, 64, -2), the same accept succeeds.
        assertTrue(!QuestManager.accept(h.player, "board_goblin_hunt", false));
        assertEquals("Guild quests can only be accepted at the quest board.", Game.lastChat());
        hold(h, ModItems.QUEST_BOARD.get(), 1);
        h.useOn(new BlockPos(0, 63, -2));
        assertTrue(h.server.overworld().getBlockState(new BlockPos(0, 64, -2)).is(ModBlocks.QUEST_BOARD.get()));
        assertTrue(QuestManager.accept(h.player, "board_goblin_hunt", false));
    }
}
