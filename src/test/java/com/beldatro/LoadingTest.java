/*
 * Boots the mod once through Game.fresh(). It then checks that the items, armor material, block,
 * entity, data attachment and creative tab are registered under the beldatro namespace, that the
 * config defaults are loaded, and that each network payload is registered for its direction.
 */
package com.beldatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.network.ActionPayload;
import com.beldatro.network.OpenScreenPayload;
import com.beldatro.network.SyncRpgPayload;
import com.beldatro.registry.ModArmor;
import com.beldatro.registry.ModAttachments;
import com.beldatro.registry.ModItems;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

class LoadingTest {

    @Test
    void bootRegistersContentConfigsAndPayloadsUnderTheModsIds() {
        Game.fresh();
        // Counts every registered item in the beldatro namespace and expects the count to match
        // the deferred register's entries, so an item left out or registered elsewhere changes the
        // count.
        long items = BuiltInRegistries.ITEM.keySet().stream().filter(k -> k.getNamespace().equals("beldatro")).count();
        assertEquals(ModItems.ITEMS.getEntries().size(), items);
        assertTrue(BuiltInRegistries.ITEM.containsKey(BeldaTro.id("adventurer_helmet")));
        assertEquals(ModArmor.ADVENTURER.get(), BuiltInRegistries.ARMOR_MATERIAL.get(BeldaTro.id("adventurer")));
        assertTrue(BuiltInRegistries.BLOCK.containsKey(BeldaTro.id("quest_board")));
        assertEquals("beldatro:goblin", BuiltInRegistries.ENTITY_TYPE.getKey(
                BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("beldatro:goblin"))).toString());
        assertEquals(ModAttachments.RPG.get(), NeoForgeRegistries.ATTACHMENT_TYPES.get(BeldaTro.id("rpg")));
        assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.get(BeldaTro.id("main")));

        // These defaults are read straight after boot, before any test changes them.
        assertEquals(1000, Config.REG_FEE.get());
        assertFalse(Config.HUD_PROGRESS.get());

        // Only the action payload travels from client to server; the sync and open-screen payloads
        // travel from server to client.
        assertTrue(PayloadRegistrar.REGISTERED.get(ActionPayload.TYPE).toServer());
        assertFalse(PayloadRegistrar.REGISTERED.get(SyncRpgPayload.TYPE).toServer());
        assertFalse(PayloadRegistrar.REGISTERED.get(OpenScreenPayload.TYPE).toServer());
    }
}
