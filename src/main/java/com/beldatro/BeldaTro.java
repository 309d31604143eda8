package com.beldatro;

import com.beldatro.client.ClientHandlers;
import com.beldatro.network.ActionPayload;
import com.beldatro.network.Actions;
import com.beldatro.network.OpenScreenPayload;
import com.beldatro.network.SyncRpgPayload;
import com.beldatro.registry.ModArmor;
import com.beldatro.registry.ModAttachments;
import com.beldatro.registry.ModBlocks;
import com.beldatro.registry.ModEntities;
import com.beldatro.registry.ModItems;
import com.beldatro.registry.ModTabs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Mod entry point: registers content, configs and network payloads on the mod bus. */
@Mod("beldatro")
public final class BeldaTro {
    public static final Logger LOGGER = LoggerFactory.getLogger("BeldaTro");

    public BeldaTro(IEventBus modBus, ModContainer container) {
        ModBlocks.BLOCKS.register(modBus);
        // ModArmor's static fields add the armour pieces to ModItems.ITEMS, so it is loaded here,
        // before the item registry fires.
        ModArmor.MATERIALS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModAttachments.ATTACHMENTS.register(modBus);
        ModTabs.TABS.register(modBus);
        container.registerConfig(ModConfig.Type.COMMON, Config.COMMON_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_SPEC);
        modBus.addListener(BeldaTro::registerPayloads);
    }

    /** An id in the mod's namespace, e.g. {@code beldatro:rpg_hud}. */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("beldatro", path);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar("1");
        // Client actions run on the server thread, where Actions expects to be.
        r.playToServer(ActionPayload.TYPE, ActionPayload.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> Actions.handle((ServerPlayer) ctx.player(), p.action(), p.args())));
        // Lambdas keep the client classes from being linked on a dedicated server.
        r.playToClient(SyncRpgPayload.TYPE, SyncRpgPayload.CODEC, (p, ctx) -> ClientHandlers.onSync(p, ctx));
        r.playToClient(OpenScreenPayload.TYPE, OpenScreenPayload.CODEC, (p, ctx) -> ClientHandlers.onOpen(p, ctx));
    }
}
