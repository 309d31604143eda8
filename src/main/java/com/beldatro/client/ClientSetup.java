/*
 * Registers the mod's client-side pieces on the mod event bus during startup: six key mappings,
 * the entity renderers, the model layer definitions for the custom models, and the HUD overlay.
 * ClientEvents polls HUB, HUD and SKILLS on every client tick, so these mapping objects are shared
 * between startup registration and per-tick input handling and must be registered here before they
 * can report clicks.
 */
package com.beldatro.client;

import com.beldatro.BeldaTro;
import com.beldatro.client.model.CabbageModel;
import com.beldatro.client.model.MimicModel;
import com.beldatro.client.model.ToadModel;
import com.beldatro.client.render.HumanoidNpcRenderer;
import com.beldatro.client.render.SimpleRenderers;
import com.beldatro.client.render.ToadRenderer;
import com.beldatro.registry.ModEntities;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.lwjgl.glfw.GLFW;

/** Client registration: keybinds, renderers, models, HUD layer. */
@EventBusSubscriber(modid = "beldatro", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    /**
     * A translation key for the category that groups all six bindings together in the controls
     * screen.
     */
    public static final String CAT = "key.categories.beldatro";

    /**
     * Defaults to K. ClientEvents turns each press into an "open_hub" request for the "status"
     * tab.
     */
    public static final KeyMapping HUB = new KeyMapping("key.beldatro.hub",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, CAT);
    /**
     * Defaults to J. ClientEvents flips Config.HUD_PROGRESS on each press and saves the client
     * config.
     */
    public static final KeyMapping HUD = new KeyMapping("key.beldatro.hud",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, CAT);
    /**
     * Array index i is sent as "slot" i in "skill_cast" and matches the Z/X/C/V labels that
     * HudLayer draws over slot i. Reordering these entries therefore also means updating those
     * labels.
     */
    public static final KeyMapping[] SKILLS = {
            new KeyMapping("key.beldatro.skill1", InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_Z, CAT),
            new KeyMapping("key.beldatro.skill2", InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_X, CAT),
            new KeyMapping("key.beldatro.skill3", InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_C, CAT),
            new KeyMapping("key.beldatro.skill4", InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_V, CAT)
    };

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent e) {
        e.register(HUB);
        e.register(HUD);
        // Only the default keys are set here; players can rebind any of them, and the HUD labels
        // would still show the defaults.
        for (KeyMapping k : SKILLS) e.register(k);
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        // Most humanoid creatures, plus the town NPC and companion, share one renderer. The two
        // toads share ToadRenderer, and the cabbage, mimic, spider and wolf each get their own.
        e.registerEntityRenderer(ModEntities.GOBLIN.get(), HumanoidNpcRenderer::new);
        e.registerEntityRenderer(ModEntities.KOBOLD.get(), HumanoidNpcRenderer::new);
        e.registerEntityRenderer(ModEntities.ORC.get(), HumanoidNpcRenderer::new);
        e.registerEntityRenderer(ModEntities.LIZARDMAN.get(), HumanoidNpcRenderer::new);
        e.registerEntityRenderer(ModEntities.SKELETON_WARRIOR.get(), HumanoidNpcRenderer::new);
        e.registerEntityRenderer(ModEntities.GIANT_TOAD.get(), ToadRenderer::new);
        e.registerEntityRenderer(ModEntities.TOAD_QUEEN.get(), ToadRenderer::new);
        e.registerEntityRenderer(ModEntities.GOLEM.get(), HumanoidNpcRenderer::new);
        e.registerEntityRenderer(ModEntities.DEMON.get(), HumanoidNpcRenderer::new);
        e.registerEntityRenderer(ModEntities.DEMON_GENERAL.get(), HumanoidNpcRenderer::new);
        e.registerEntityRenderer(ModEntities.FLYING_CABBAGE.get(), SimpleRenderers.Cabbage::new);
        e.registerEntityRenderer(ModEntities.MIMIC.get(), SimpleRenderers.Mimic::new);
        e.registerEntityRenderer(ModEntities.GIANT_SPIDER.get(), SimpleRenderers.GiantSpider::new);
        e.registerEntityRenderer(ModEntities.DIRE_WOLF.get(), SimpleRenderers.DireWolf::new);
        e.registerEntityRenderer(ModEntities.TOWN_NPC.get(), HumanoidNpcRenderer::new);
        e.registerEntityRenderer(ModEntities.COMPANION.get(), HumanoidNpcRenderer::new);
    }

    @SubscribeEvent
    public static void modelLayers(EntityRenderersEvent.RegisterLayerDefinitions e) {
        // Each LAYER key is paired with its model's createBodyLayer mesh. The three custom models
        // need these definitions registered before their layers can be baked.
        e.registerLayerDefinition(ToadModel.LAYER, ToadModel::createBodyLayer);
        e.registerLayerDefinition(CabbageModel.LAYER, CabbageModel::createBodyLayer);
        e.registerLayerDefinition(MimicModel.LAYER, MimicModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void layers(RegisterGuiLayersEvent e) {
        // registerAboveAll places the overlay after every vanilla GUI layer, so it draws on top of
        // the hotbar and chat.
        e.registerAboveAll(BeldaTro.id("rpg_hud"), new HudLayer());
    }

    private ClientSetup() {
    }
}
