/*
 * Tests run against a booted game host. They check that quest, dialogue, shop, economy and loot
 * data refer only to items, entity types and quests that exist, and that a malformed quest file is
 * skipped while the others load. They also check that a reload removes a deleted quest from a
 * player within a second, and that a killed goblin leaves its ear in the killer's inventory.
 */
package com.beldatro;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.quest.QuestManager;
import com.beldatro.registry.ModEntities;
import com.beldatro.registry.ModItems;
import com.beldatro.rpg.RpgManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.entity.monster.Monster;

class DataTest {
    /**
     * Matches a quoted id in the minecraft or beldatro namespace made only of lowercase letters
     * and underscores, e.g. "beldatro:goblin_ear". An id containing a digit or slash does not
     * match at all.
     */
    private static final Pattern ITEM = Pattern.compile("\"((?:minecraft|beldatro):[a-z_]+)\"");
    /**
     * Expects exactly one space after the colon, which is why the gathered JSON text has every
     * ":\"" rewritten to ": \"" before matching.
     */
    private static final Pattern QUEST_REF = Pattern.compile("\"(?:id|quest_active|quest_done|quest_ready|quest_inactive)\": \"([a-z0-9_]+)\"");

    /**
     * The data folder's JSON files as the resource loader finds them, keyed by id. ids keeps only
     * the path part, so ids from different namespaces would merge.
     */
    private static Map<ResourceLocation, JsonElement> data(String dir) { return SimpleJsonResourceReloadListener.scan(dir); }

    private static Set<String> ids(String dir) {
        return data(dir).keySet().stream().map(ResourceLocation::getPath).collect(java.util.stream.Collectors.toSet());
    }

    @Test
    void everyIdTheCodeOrTheDataNamesExistsAndABadFileLeavesTheOthersLoaded() throws Exception {
        Host h = Game.fresh();
        // A file whose reputation is not a number is logged as bad; the rest load.
        Game.withDataFile("beldatro_quests", "zz_bad", "{\"name\": \"Broken\", \"reputation\": {\"guild\": \"lots\"}}", () -> {
            // While the bad file is loaded it must be missing from the quests, and every other
            // file in the folder must still resolve.
            assertNull(QuestManager.get("zz_bad"));
            for (String id : ids("beldatro_quests")) if (!id.equals("zz_bad")) assertNotNull(QuestManager.get(id), id);
        });
        // Checked after withDataFile's second reload, so these quests must still load once the bad
        // file is gone.
        assertNotNull(QuestManager.get("main_01_guild"));
        assertNotNull(QuestManager.get("main_02_class"));

        assertTrue(ids("beldatro_dialogues").containsAll(List.of("luna", "shopkeeper", "blacksmith", "alchemist", "innkeeper",
                "tavern", "guard", "villager", "villager_flowers", "villager_sticks", "villager_sake", "villager_wheat",
                "villager_gossip", "villager_apples", "wounded", "aqua")));
        assertTrue(ids("beldatro_shops").containsAll(List.of("weapons", "armor", "magic", "items", "smith", "alchemy", "tavern", "wandering")));

        List<String> text = new ArrayList<>();
        for (String dir : new String[]{"beldatro_quests", "beldatro_dialogues", "beldatro_shops", "beldatro_economy", "loot_table"}) {
            // Each file is turned back into compact JSON text, so the patterns scan keys and
            // values at every nesting level in one pass.
            data(dir).values().forEach(j -> text.add(j.toString().replace(":\"", ": \"")));
        }
        for (String t : text) {
            Matcher m = ITEM.matcher(t);
            while (m.find()) {
                String id = m.group(1);
                // An id passes if it names a registered item or entity type. minecraft:item and
                // minecraft:entity are also accepted as they stand. The id itself is the failure
                // message.
                assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(id)) || BuiltInRegistries.ENTITY_TYPE.containsKey(ResourceLocation.parse(id))
                        || id.equals("minecraft:item") || id.equals("minecraft:entity"), id);
            }
            // Any value under one of the quest-reference keys must be a loaded quest id.
            Matcher q = QUEST_REF.matcher(t);
            while (q.find()) assertNotNull(QuestManager.get(q.group(1)), q.group(1));
        }
        for (JsonElement quest : data("beldatro_quests").values()) {
            JsonObject o = quest.getAsJsonObject();
            for (String key : new String[]{"requires", "unlocks"}) {
                // The requires and unlocks arrays must list only loaded quest ids, so no chain
                // points to a missing quest.
                if (o.has(key)) o.getAsJsonArray(key).forEach(r -> assertNotNull(QuestManager.get(r.getAsString()), r.getAsString()));
            }
        }
    }

    @Test
    void reloadDropsAQuestRemovedFromTheDataFromThePlayerWithinASecond() throws Exception {
        Host h = Game.fresh();
        // Accepting must succeed while the file is loaded. withDataFile then deletes the file and
        // reloads before the ticks below run.
        Game.withDataFile("beldatro_quests", "zz_short_lived", "{\"name\": \"Short-lived\", \"category\": \"main\", \"type\": \"event\", \"target\": \"never\"}",
                () -> assertTrue(QuestManager.accept(h.player, "zz_short_lived", true)));
        // 20 ticks is one second at the normal tick rate, the window in which the player's entry
        // must be dropped.
        h.tick(20);
        assertFalse(RpgManager.data(h.player).quests.containsKey("zz_short_lived"));
    }

    @Test
    void aKilledGoblinDropsItsEar() {
        Host h = Game.fresh();
        Monster goblin = ModEntities.GOBLIN.get().create(h.server.overworld());
        goblin.moveTo(h.player.getX() + 2, h.player.getY(), h.player.getZ(), 0, 0);
        h.server.overworld().addFreshEntity(goblin);
        // The test relies on 100 damage killing the goblin in one hit.
        goblin.hurt(h.player.damageSources().playerAttack(h.player), 100);
        assertTrue(goblin.isRemoved());
        // The ear must arrive in the main inventory list itself; an item left on the ground does
        // not count.
        assertTrue(h.player.getInventory().items.stream().anyMatch(s -> s.getItem() == ModItems.GOBLIN_EAR.get()));
    }
}
