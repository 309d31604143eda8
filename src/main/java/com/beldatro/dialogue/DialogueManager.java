/*
 * Reads dialogue definitions from JSON resources into a static table and runs one dialogue session
 * per player. start picks a start node, stores a Session keyed by the player's UUID, and send
 * shows that node's text and the choices the player meets the requirements for. choose maps the
 * clicked position back to the JSON choice, runs its effects in order, then shows the next node,
 * stays, or ends the session. A Session's map list ties visible positions to JSON indices, and its
 * opened flag marks that an effect opened another screen, in which case the dialogue is not sent
 * again. Both static maps are shared by all players and are only replaced or cleared by apply and
 * clearSessions.
 */
package com.beldatro.dialogue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.beldatro.Config;
import com.beldatro.BeldaTro;
import com.beldatro.data.CompanionRecord;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.entity.CompanionEntity;
import com.beldatro.entity.TownNpcEntity;
import com.beldatro.network.Actions;
import com.beldatro.network.Net;
import com.beldatro.quest.QuestManager;
import com.beldatro.rpg.CompanionManager;
import com.beldatro.rpg.Perks;
import com.beldatro.rpg.Requirements;
import com.beldatro.rpg.RpgManager;
import com.beldatro.rpg.RpgStats;
import com.beldatro.shop.ShopManager;
import com.beldatro.util.J;
import com.beldatro.util.Lang;
import com.beldatro.world.Hotel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Loads beldatro_dialogues/*.json and runs branching dialogue state machines. */
public final class DialogueManager extends SimpleJsonResourceReloadListener {

    /**
     * Single instance, registered as a resource reload listener, whose apply refills DATA.
     */
    public static final DialogueManager INSTANCE = new DialogueManager();

    private DialogueManager() { super(new Gson(), "beldatro_dialogues"); }

    /**
     * start is the fallback node; starts holds conditional entries, each with a "require" block
     * and a "node" to jump to.
     */
    private record Dialogue(String speaker, String start, List<JsonObject> starts, Map<String, JsonObject> nodes) {}
    /**
     * Keyed by the resource path only, without namespace, so equal paths in two namespaces collide
     * and the later one read wins.
     */
    private static final Map<String, Dialogue> DATA = new LinkedHashMap<>();
    /** server player uuid -> active session */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private static final class Session {
        /**
         * entityId lets choose find the NPC again; map lists, for each visible choice, its index
         * in the node's JSON "choices" array.
         */
        String dialogue; String node; int entityId; List<Integer> map = new ArrayList<>();
        boolean opened;
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> map, ResourceManager rm, ProfilerFiller pf) {
        // Rebuilt from scratch on each reload; a file that fails to parse is logged and skipped,
        // and because put comes last, no half-read dialogue is stored.
        DATA.clear();
        for (var e : map.entrySet()) {
            try {
                JsonObject o = e.getValue().getAsJsonObject();
                Map<String, JsonObject> nodes = new LinkedHashMap<>();
                JsonObject n = J.obj(o, "nodes");
                if (n != null) for (var ne : n.entrySet()) nodes.put(ne.getKey(), ne.getValue().getAsJsonObject());
                List<JsonObject> starts = new ArrayList<>();
                for (JsonElement s : J.arr(o, "starts")) starts.add(s.getAsJsonObject());
                DATA.put(e.getKey().getPath(),
                        new Dialogue(J.str(o, "speaker", "???"), J.str(o, "start", "start"), starts, nodes));
            } catch (Exception ex) { BeldaTro.LOGGER.error("Bad dialogue file {}", e.getKey(), ex); }
        }
        BeldaTro.LOGGER.info("Loaded {} dialogues", DATA.size());
    }

    /* --------------------------- Lifecycle --------------------------- */

    public static void start(ServerPlayer p, Entity npc, String id) {
        Dialogue dlg = DATA.get(id);
        // An unknown id or disabled dialogues open no session; only town NPCs answer with "...".
        if (dlg == null || !Config.DIALOGUES_ENABLED.get()) {
            if (npc instanceof TownNpcEntity t) t.say("...");
            return;
        }
        PlayerRpgData d = RpgManager.data(p);
        // The talk event fires before the start node is chosen, and only for town NPCs.
        if (npc instanceof TownNpcEntity t) QuestManager.onEvent(p, "talk:" + t.npcId(), 1);
        // Pick start node by requirements
        String node = dlg.start();
        for (JsonObject s : dlg.starts()) {
            // The first matching entry wins; if it has no "node" key the fallback start node is
            // kept.
            if (Requirements.check(d, J.obj(s, "require"))) { node = J.str(s, "node", node); break; }
        }
        Session s = new Session();
        s.dialogue = id; s.entityId = npc.getId(); s.node = node;
        // Replaces any session already open for this player.
        SESSIONS.put(p.getUUID(), s);
        send(p, d, s, npc);
    }

    /**
     * Plain string replacement, so each placeholder may appear any number of times; unknown braces
     * are left as they are.
     */
    private static String fill(String text, ServerPlayer p, PlayerRpgData d, Entity npc) {
        return text.replace("{player}", p.getGameProfile().getName())
                .replace("{money}", String.valueOf(d.money))
                .replace("{level}", String.valueOf(d.level))
                .replace("{class}", d.classId)
                .replace("{rank}", d.rank().name())
                .replace("{fee}", String.valueOf(Config.REG_FEE.get()));
    }

    private static void send(ServerPlayer p, PlayerRpgData d, Session s, Entity npc) {
        Dialogue dlg = DATA.get(s.dialogue);
        JsonObject node = dlg.nodes().get(s.node);
        // A node name that is not in the dialogue ends the session without sending any screen.
        if (node == null) { close(p); return; }

        // text may be a string or an array of variants (random pick)
        String text;
        JsonElement te = node.get("text");
        if (te != null && te.isJsonArray() && te.getAsJsonArray().size() > 0) {
            var arr = te.getAsJsonArray();
            // An array with entries picks one at random each time the node is shown, so re-showing
            // the node can change its text.
            text = arr.get(p.getRandom().nextInt(arr.size())).getAsString();
        } else text = te == null ? "..." : te.getAsString();
        CompoundTag t = new CompoundTag();
        String speaker = dlg.speaker();
        if (npc instanceof TownNpcEntity tn && !tn.npcName().isEmpty()) speaker = tn.npcName();
        // The companion check runs last, so for a companion "Aqua" overrides both the file's
        // speaker and any town NPC name.
        if (npc instanceof CompanionEntity) speaker = "Aqua";
        t.putString("speaker", Lang.tr(p, speaker));
        // Translation runs before fill, so placeholders inside translated text are still filled.
        t.putString("text", fill(Lang.tr(p, text), p, d, npc));

        ListTag choices = new ListTag();
        s.map.clear();
        JsonArray arr = J.arr(node, "choices");
        for (int i = 0; i < arr.size(); i++) {
            JsonObject c = arr.get(i).getAsJsonObject();
            if (!Requirements.check(d, J.obj(c, "require"))) continue;
            choices.add(StringTag.valueOf(fill(Lang.tr(p, J.str(c, "text", "...")), p, d, npc)));
            // Example: with three choices where the second fails its requirement, map becomes [0,
            // 2], and a click on visible position 1 runs JSON choice 2.
            s.map.add(i);
        }
        // With no visible choice, "(Leave)" is shown. map stays empty, so picking it fails the
        // bounds check in choose, which ends the session and closes the screen.
        if (choices.isEmpty()) choices.add(StringTag.valueOf(Lang.tr(p, "(Leave)")));
        t.put("choices", choices);
        Net.openScreen(p, "dialogue", t);
    }

    public static void choose(ServerPlayer p, int idx) {
        Session s = SESSIONS.get(p.getUUID());
        if (s == null) return;
        Dialogue dlg = DATA.get(s.dialogue);
        JsonObject node = dlg == null ? null : dlg.nodes().get(s.node);
        // A missing session does nothing, but a missing node or an out-of-range index ends the
        // session and sends the close screen.
        if (node == null || idx < 0 || idx >= s.map.size()) { close(p); Net.openScreen(p, "close", new CompoundTag()); return; }
        JsonObject c = J.arr(node, "choices").get(s.map.get(idx)).getAsJsonObject();
        PlayerRpgData d = RpgManager.data(p);
        Entity npc = p.serverLevel().getEntity(s.entityId);
        // 100 is 10 blocks squared. An unloaded NPC, or one farther than 10 blocks, ends the
        // session and closes the dialogue screen.
        if (npc == null || npc.distanceToSqr(p) > 100) { close(p); Net.openScreen(p, "close", new CompoundTag()); return; }

        // Run effects; a failed effect (e.g. can't afford) routes to next_fail and stays open
        s.opened = false;
        boolean ok = true;
        for (JsonElement e : J.arr(c, "effects")) {
            // Effects run in order and the first failure stops the rest; effects that already ran
            // are not undone.
            if (!runEffect(p, d, s, npc, e.getAsJsonObject())) { ok = false; break; }
        }
        // Synced even on failure, since earlier effects may already have changed the player's
        // data.
        RpgManager.sync(p);

        String next = ok ? J.str(c, "next", "") : J.str(c, "next_fail", J.str(c, "next", ""));
        // Example: a failed choice with "next_fail" goes there; one without it re-shows the
        // current node; a successful choice without "next" gives "" and ends the session.
        if (!ok && !c.has("next_fail")) next = s.node; // stay on the same node on failure

        if (next.isEmpty()) {
            SESSIONS.remove(p.getUUID());
            // If an effect opened another screen, that screen is left open instead of being
            // replaced by the close screen.
            if (!s.opened) Net.openScreen(p, "close", new CompoundTag());
            return;
        }
        s.node = next;
        if (!s.opened) send(p, d, s, npc);
        else SESSIONS.remove(p.getUUID());
    }

    /**
     * close and forget both only remove the session; neither sends anything to the client.
     */
    public static void close(ServerPlayer p) { SESSIONS.remove(p.getUUID()); }
    public static void forget(UUID id) { SESSIONS.remove(id); }

    /* --------------------------- Effects ----------------------------- */

    /** Returns false if the effect cannot be completed (dialogue leg fails). */
    private static boolean runEffect(ServerPlayer p, PlayerRpgData d, Session s, Entity npc, JsonObject e) {
        // Unknown or missing types fall to the default case and count as success.
        String type = J.str(e, "type", "");
        switch (type) {
            case "rep" -> RpgManager.addRep(p, J.str(e, "faction", "guild"), J.i(e, "amount", 0));
            case "money" -> {
                int a = J.i(e, "amount", 0);
                if (a >= 0) RpgManager.addMoney(p, a);
                else if (!RpgManager.spend(p, -a)) { RpgManager.msg(p, "Not enough Eris (%d needed).", -a); return false; }
            }
            case "xp" -> RpgManager.grantXp(p, J.i(e, "amount", 0));
            case "friendship" -> d.addFriend(J.str(e, "id", ""), J.i(e, "amount", 1));
            case "start_quest" -> QuestManager.accept(p, J.str(e, "id", ""), false);
            case "flag" -> d.flags.add(J.str(e, "name", ""));
            case "msg" -> p.sendSystemMessage(Component.literal(Lang.tr(p, J.str(e, "text", ""))).withStyle(ChatFormatting.YELLOW));
            case "event" -> QuestManager.onEvent(p, J.str(e, "name", ""), 1);
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(J.str(e, "item", "minecraft:air")));
                // "count" defaults to 1 and "item" to "minecraft:air".
                Perks.give(p, new ItemStack(item, J.i(e, "count", 1)));
            }
            case "claim_quest" -> { if (!QuestManager.claimFavor(p, J.str(e, "id", ""))) { RpgManager.msg(p, "You do not have what I need yet."); return false; } }
            // The action's own result decides whether the choice succeeds.
            case "action" -> { return action(p, d, s, npc, J.str(e, "action", "")); }
            default -> {}
        }
        return true;
    }

    private static boolean action(ServerPlayer p, PlayerRpgData d, Session s, Entity npc, String a) {
        // The number after the 10-character "rent_room:" prefix is the argument, so "rent_room:3"
        // passes 3; plain "rent_room" below passes 1.
        if (a.startsWith("rent_room:")) return Hotel.rent(p, Integer.parseInt(a.substring(10)));
        switch (a) {
            case "open_shop" -> {
                if (npc instanceof TownNpcEntity t && !t.shopId().isEmpty()) {
                    // Set before opening the shop so choose does not send the dialogue over it.
                    s.opened = true;
                    ShopManager.open(p, t.shopId());
                } else RpgManager.msg(p, "This NPC has no shop.");
            }
            case "open_guild" -> { s.opened = true; Net.openHub(p, "guild"); }
            case "open_board" -> { s.opened = true; QuestManager.openBoard(p); }
            case "register" -> { return Actions.register(p); }
            case "set_respawn" -> {
                p.setRespawnPosition(p.level().dimension(), p.blockPosition(), p.getYRot(), true, false);
                RpgManager.msg(p, "Your return point was saved here.");
            }
            case "rent_room" -> { return Hotel.rent(p, 1); }
            // Costs 50 Eris; on success it restores health and mana and saves the return point at
            // the player's position.
            case "rest" -> {
                if (!RpgManager.spend(p, 50)) { RpgManager.msg(p, "Resting costs 50 Eris."); return false; }
                p.setHealth(p.getMaxHealth());
                d.mana = RpgStats.maxMana(p, d);
                p.setRespawnPosition(p.level().dimension(), p.blockPosition(), p.getYRot(), true, false);
                RpgManager.msg(p, "You slept well. HP and Mana restored; return point saved.");
            }
            // Handing in no quests fails the choice, which routes to next_fail.
            case "claim_board" -> { int n = QuestManager.claimAll(p); if (n == 0) { RpgManager.msg(p, "No completed quests to hand in right now."); return false; } }
            case "companion_heal" -> {
                CompanionRecord r = d.companion("aqua");
                long gt = p.level().getGameTime();
                // No Aqua companion record fails the choice without any message.
                if (r == null) return false;
                if (gt < r.healCdUntil) {
                    // Remaining ticks become seconds rounded up by one: 30 ticks left gives 30 /
                    // 20 + 1 = 2 seconds.
                    RpgManager.msg(p, "Aqua is tired... (cooldown: %ds)", (r.healCdUntil - gt) / 20 + 1);
                    return false;
                }
                // 2 * 60 * 20 = 2400 game ticks, two minutes at 20 ticks per second.
                r.healCdUntil = gt + 2 * 60 * 20;
                p.heal(8f);
                RpgManager.msg(p, "Aqua used Heal on you. (cooldown: 2 min)");
            }
            case "companion_feed" -> { return CompanionManager.feed(p, "aqua"); }
            case "companion_stay" -> {
                CompanionRecord r = d.companion("aqua");
                // Each use toggles stay; without an Aqua record nothing changes, yet the action
                // still succeeds.
                if (r != null) { r.stay = !r.stay; RpgManager.msg(p, r.stay ? "Aqua will stay here." : "Aqua will follow you."); }
            }
            default -> {}
        }
        return true;
    }

    /**
     * Drops every player's session at once, for all players.
     */
    public static void clearSessions() { SESSIONS.clear(); }
}
