/*
 * Drives the client side through the Host: the RPG hub and its tab buttons, the K and J keys, the
 * HUD toggles and how they are saved to the client config file, the stats HUD, server close orders
 * and entity renderers. Buttons are found by label. The selected tab is the one whose button is
 * inactive, which is how most assertions tell which tab is showing.
 */
package com.beldatro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.BeldaTro;
import com.beldatro.Config;
import com.beldatro.Game;
import com.beldatro.client.gui.DialogueScreen;
import com.beldatro.client.gui.RpgHubScreen;
import com.beldatro.client.model.MimicModel;
import com.beldatro.client.model.ToadModel;
import com.beldatro.entity.MimicEntity;
import com.beldatro.network.Net;
import com.beldatro.registry.ModEntities;
import com.beldatro.rpg.RpgManager;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

class ClientTest {
    /**
     * Sidebar labels in the order the hub test walks them; STATUS comes first because the hub
     * opens on it.
     */
    private static final String[] TABS = {"STATUS", "SKILLS", "QUESTS", "COMPANION", "REPUTATION", "ADVENTURER CARD",
            "EQUIPMENT", "GUILD", "HUD / SETTINGS"};

    /**
     * Matches by prefix, so a label with extra text after the name still matches; throws when no
     * button starts with the label.
     */
    private static Button button(Screen s, String label) {
        return s.getButtons().stream().filter(b -> b.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
    }

    @Test
    void hubCommandOpensStatusAndAnOpenOrderSwitchesTheTabInPlace() {
        Host h = Game.fresh();
        h.command("/beldatro hub");
        Screen hub = h.mc.screen;
        assertInstanceOf(RpgHubScreen.class, hub);
        // An inactive button marks the selected tab, so an inactive STATUS means the hub opened on
        // it.
        assertEquals(false, button(hub, "STATUS").active);
        Net.openHub(h.player, "skills");
        // The open order switches the tab on the screen already showing instead of building a new
        // hub.
        assertSame(hub, h.mc.screen);
        assertEquals(false, button(hub, "SKILLS").active);
        assertEquals(true, button(hub, "STATUS").active);
    }

    @Test
    void keyKOpensThePanelOnlyInTheWorld() {
        Host h = Game.fresh();
        h.key('K');
        assertInstanceOf(RpgHubScreen.class, h.mc.screen);
        assertEquals(false, button(h.mc.screen, "STATUS").active);

        // With another screen open the hub key is ignored: the tick processes the click, yet the
        // inventory stays.
        h.mc.setScreen(new InventoryScreen(h.mc.player));
        ClientSetup.HUB.click();
        h.tick();
        assertInstanceOf(InventoryScreen.class, h.mc.screen);
    }

    @Test
    void eachSidebarButtonShowsItsTabAndInventoryOpensTheGamesScreen() {
        Host h = Game.fresh();
        h.command("/beldatro hub");
        for (String tab : TABS) {
            // STATUS is already selected, so clicking it is skipped; every other tab must be
            // clickable and then turn inactive.
            if (!tab.equals("STATUS")) assertTrue(h.click(tab), tab);
            assertEquals(false, button(h.mc.screen, tab).active, tab);
        }
        h.click("INVENTORY");
        assertInstanceOf(InventoryScreen.class, h.mc.screen);
    }

    @Test
    void keyJAndTheSettingsTogglesFlipHudPartsAndSaveTheClientConfig() throws Exception {
        Host h = Game.fresh();
        boolean before = Config.HUD_PROGRESS.get();
        h.key('J');
        // The J key flips the progress part, and the new value is written to the client config
        // file at once rather than only kept in memory.
        assertNotEquals(before, Config.HUD_PROGRESS.get());
        assertTrue(Files.readString(h.runDir.resolve("config/beldatro-client.toml")).contains("showProgress = " + !before));

        h.command("/beldatro hub");
        h.click("HUD / SETTINGS");
        var parts = List.of(Config.HUD_STATS, Config.HUD_PROGRESS, Config.HUD_SKILLS, Config.HUD_TRACKER);
        String[] labels = {"Stats (HP/Mana/XP)", "Adventure progress", "Skill bar", "Quest tracker"};
        for (int i = 0; i < 4; i++) {
            boolean was = parts.get(i).get();
            // Each toggle's label ends in ON or OFF for its current value, so the expected label
            // is built from the value read just before the click.
            assertTrue(h.click(labels[i] + ": " + (was ? "ON" : "OFF")));
            assertEquals(!was, parts.get(i).get());
            assertTrue(Files.readString(h.runDir.resolve("config/beldatro-client.toml")).contains(" = " + !was));
        }
    }

    @Test
    void hudShowsTheStatsPanelOnlyOnceTheIntroIsDone() {
        Host h = Game.fresh();
        Config.HUD_STATS.set(true);
        h.tick();
        // Before the intro is done nothing is drawn, even with the stats part enabled.
        assertTrue(h.hud.drawn.isEmpty());
        RpgManager.data(h.player).introDone = true;
        RpgManager.data(h.player).money = 250;
        // The HUD reads the client mirror, so the money and the intro flag must be synced before
        // the next tick draws them.
        RpgManager.sync(h.player);
        h.tick();
        List<String> lines = Host.lines(h.hud);
        assertTrue(lines.contains("Lv 1  Adventurer"), lines.toString());
        assertTrue(lines.contains("Rank F   250 Eris"), lines.toString());
    }

    @Test
    void closeOrderShutsTalkShopAndBoardButNotTheHub() {
        Host h = Game.fresh();
        for (String screen : new String[]{"dialogue", "shop", "board"}) {
            Net.openScreen(h.player, screen, new CompoundTag());
            assertTrue(h.mc.screen != null, screen);
            // The close order shuts the dialogue, shop and board screens.
            Net.openScreen(h.player, "close", new CompoundTag());
            assertNull(h.mc.screen, screen);
        }
        h.command("/beldatro hub");
        // The same close order leaves the hub open.
        Net.openScreen(h.player, "close", new CompoundTag());
        assertInstanceOf(RpgHubScreen.class, h.mc.screen);
        assertTrue(!(h.mc.screen instanceof DialogueScreen));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void everyModEntityHasARendererAndEachNamesItsTexture() {
        Host h = Game.fresh();
        // Every registered mod entity type must have a renderer provider; otherwise the client has
        // nothing to draw it with.
        for (var e : ModEntities.ENTITIES.getEntries()) assertTrue(EntityRenderersEvent.RENDERERS.containsKey(e.get()), e.getId().toString());
        assertTrue(EntityRenderersEvent.LAYERS.containsKey(ToadModel.LAYER));
        assertTrue(EntityRenderersEvent.LAYERS.containsKey(MimicModel.LAYER));
        // The context is built from the registered layers so that renderers needing the toad or
        // mimic models can create them.
        EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(EntityRenderersEvent.LAYERS);
        // Each pair holds an entity id and the texture name its renderer returns; the toad's
        // texture name differs from its id.
        for (String[] c : new String[][]{{"goblin", "goblin"}, {"giant_toad", "toad_body"}}) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(BeldaTro.id(c[0]));
            Entity mob = type.create(h.server.overworld());
            EntityRenderer r = ((EntityRendererProvider) EntityRenderersEvent.RENDERERS.get(type)).create(ctx);
            assertEquals(BeldaTro.id("textures/entity/" + c[1] + ".png"), r.getTextureLocation(mob));
        }
        MimicEntity mimic = ModEntities.MIMIC.get().create(h.server.overworld());
        EntityRenderer r = ((EntityRendererProvider) EntityRenderersEvent.RENDERERS.get(ModEntities.MIMIC.get())).create(ctx);
        assertEquals(BeldaTro.id("textures/entity/mimic_closed.png"), r.getTextureLocation(mimic));
        // Revealing the mimic switches the renderer to the open texture, so the texture depends on
        // the entity's state, not only on its type.
        mimic.reveal();
        assertEquals(BeldaTro.id("textures/entity/mimic_open.png"), r.getTextureLocation(mimic));
    }
}
