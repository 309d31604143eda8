/*
 * Loads quest definitions from datapack JSON on each resource reload and drives a player's quests
 * through accept, progress, claim and board display. Definitions live in one static map shared by
 * every method, while per-player state (active progress, completed ids, cooldowns) lives in
 * PlayerRpgData. Progress arrives from kill and event hooks, from verify checking player state,
 * and from the per-tick pass that handles deadlines, item counts and exploration. Claiming pays
 * rewards, records completion and cooldown, force-accepts unlocked quests and fires a quest_done
 * event that can advance other event quests. Most changes end with a sync to the client.
 */
package com.beldatro.quest;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.beldatro.Config;
import com.beldatro.BeldaTro;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.data.QuestProgress;
import com.beldatro.data.WorldRpgData;
import com.beldatro.network.Net;
import com.beldatro.registry.ModBlocks;
import com.beldatro.rpg.CompanionManager;
import com.beldatro.rpg.Factions;
import com.beldatro.rpg.Perks;
import com.beldatro.rpg.Rank;
import com.beldatro.rpg.Requirements;
import com.beldatro.rpg.RpgManager;
import com.beldatro.util.Lang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Aceitação, progresso, verificação e claim de recompensas dos quests.
 * Lê os JSON da pasta beldatro_quests dos datapacks.
 */
public final class QuestManager extends SimpleJsonResourceReloadListener {

    /**
     * Single instance; it reads every JSON file under beldatro_quests in the loaded datapacks.
     */
    public static final QuestManager INSTANCE = new QuestManager();
    /**
     * Keyed by file path, in load order; the board lists quests in this order and rotation relies
     * on its contents.
     */
    private static final Map<String, Quest> QUESTS = new LinkedHashMap<>();
    /**
     * Caps active quests per player, but main-category quests are not counted toward it.
     */
    private static final int MAX_ACTIVE = 8;

    private QuestManager() {
        // Registers the listener on the beldatro_quests resource folder, so each JSON file there
        // becomes one quest.
        super(new Gson(), "beldatro_quests");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> map, ResourceManager rm, ProfilerFiller pf) {
        // Cleared first so quests removed from datapacks disappear on reload; players may still
        // hold their ids, which tickPlayer then drops.
        QUESTS.clear();
        for (var e : map.entrySet()) {
            try {
                // The id is only the path part of the resource location, so files with the same
                // path in different namespaces overwrite each other.
                String id = e.getKey().getPath();
                QUESTS.put(id, Quest.parse(id, e.getValue().getAsJsonObject()));
            } catch (Exception ex) {
                BeldaTro.LOGGER.error("Bad quest file {}", e.getKey(), ex);
            }
        }
        BeldaTro.LOGGER.info("Loaded {} quests", QUESTS.size());
    }

    public static Quest get(String id) {
        return QUESTS.get(id);
    }

    /**
     * Counts main-category quests among the loaded definitions, for comparison against the
     * player's mainDone counter.
     */
    public static int mainTotal() {
        int n = 0;
        for (Quest q : QUESTS.values()) if (q.category.equals("main")) n++;
        return n;
    }

    // ---- Disponibilidade ----

    /** null se o quest estiver desbloqueado, senão um template (passe pelo Lang ao enviar). */
    private static String lockReason(PlayerRpgData d, Quest q, long gt) {
        // Checks run in a fixed order (cooldown, level, rank, prerequisites, special requirements)
        // and the first failure wins; lockArgs must follow the same order so the arguments match
        // the template.
        Long cd = d.questCd.get(q.id);
        if (cd != null && gt < cd) return "On cooldown: %d min";
        if (d.level < q.minLevel) return "Requires level %d";
        if (d.rank().ordinal() < q.minRank.ordinal()) return "Requires rank %s";
        for (String r : q.requires) if (!d.completed.contains(r)) {
            return "Requires completing: %s";
        }
        if (!Requirements.check(d, q.require)) return "Special requirements not met";
        return null;
    }

    /**
     * Supplies the format arguments for the template lockReason returns, using the same check
     * order; special requirements take no arguments.
     */
    private static Object[] lockArgs(PlayerRpgData d, Quest q, long gt) {
        Long cd = d.questCd.get(q.id);
        // Remaining ticks turned into whole minutes, always plus one: 1300 ticks left gives
        // 1300/1200+1 = 2, and 100 ticks left gives 1.
        if (cd != null && gt < cd) return new Object[]{(cd - gt) / 1200 + 1};
        if (d.level < q.minLevel) return new Object[]{q.minLevel};
        if (d.rank().ordinal() < q.minRank.ordinal()) return new Object[]{q.minRank.name()};
        for (String r : q.requires) if (!d.completed.contains(r)) {
            Quest rq = QUESTS.get(r);
            // Shows the prerequisite's display name when it is loaded, otherwise its raw id.
            return new Object[]{rq == null ? r : rq.name};
        }
        return new Object[0];
    }

    // ---- Inventário ----

    private static int count(ServerPlayer p, String itemId) {
        int n = 0;
        for (ItemStack s : p.getInventory().items)
            if (!s.isEmpty() && BuiltInRegistries.ITEM.getKey(s.getItem()).toString().equals(itemId))
                n += s.getCount();
        return n;
    }

    /**
     * Takes items from stacks in inventory order until the amount is used up; if the player holds
     * fewer, it removes what there is and stops.
     */
    private static void remove(ServerPlayer p, String itemId, int amount) {
        for (ItemStack s : p.getInventory().items) {
            if (amount <= 0) return;
            if (!s.isEmpty() && BuiltInRegistries.ITEM.getKey(s.getItem()).toString().equals(itemId)) {
                int take = Math.min(amount, s.getCount());
                s.shrink(take);
                amount -= take;
            }
        }
    }

    // ---- Aceitação / Abandono / Claim ----

    public static boolean accept(ServerPlayer p, String id, boolean force) {
        PlayerRpgData d = RpgManager.data(p);
        Quest q = QUESTS.get(id);
        if (q == null || !Config.QUESTS_ENABLED.get()) return false;
        if (!force) {
            if (!d.registered) {
                RpgManager.msg(p, "Register at the Guild first.");
                return false;
            }
            if (d.quests.containsKey(id)) return false;
            if (d.completed.contains(id) && !q.repeatable) return false;
            // lockReason runs again to build the message, so reason and arguments come from the
            // same state.
            if (lockReason(d, q, p.level().getGameTime()) != null) {
                RpgManager.msg(p, "Quest locked: %s", Lang.tr(p, lockReason(d, q, p.level().getGameTime()), lockArgs(d, q, p.level().getGameTime())));
                return false;
            }
            // Active quests are counted without main ones, and ids whose definition is no longer
            // loaded are ignored.
            long active = d.quests.keySet().stream().filter(k -> {
                Quest x = QUESTS.get(k);
                return x != null && !x.category.equals("main");
            }).count();
            if (active >= MAX_ACTIVE) {
                RpgManager.msg(p, "You already have too many quests (%d).", MAX_ACTIVE);
                return false;
            }
            if (q.category.equals("board") && !nearBoard(p)) {
                RpgManager.msg(p, "Guild quests can only be accepted at the quest board.");
                return false;
            }
        } else if (d.quests.containsKey(id)) {
            return false;
        }
        // Deadline is an absolute game time in ticks, 1200 per minute; 0 means no time limit.
        long deadline = q.timeLimitMin > 0 ? p.level().getGameTime() + q.timeLimitMin * 1200L : 0;
        QuestProgress qp = new QuestProgress(0, deadline);
        // A collect quest starts from the items already carried, capped at the required amount.
        if (q.type.equals("collect")) qp.progress = Math.min(q.amount, count(p, q.target));
        d.quests.put(id, qp);
        RpgManager.msg(p, "Quest accepted: %s", Lang.tr(p, q.name));
        if (!q.humor.isEmpty())
            p.sendSystemMessage(Component.literal(Lang.tr(p, q.humor)).withStyle(ChatFormatting.GRAY));
        CompanionManager.react(p, "quest_accept");
        // Runs the state check at once so event quests already met, such as reaching a level,
        // complete on acceptance.
        verify(p);
        RpgManager.sync(p);
        return true;
    }

    public static void abandon(ServerPlayer p, String id) {
        PlayerRpgData d = RpgManager.data(p);
        Quest q = QUESTS.get(id);
        // Main quests cannot be abandoned.
        if (q == null || q.category.equals("main")) return;
        if (d.quests.remove(id) != null) {
            RpgManager.msg(p, "Quest abandoned: %s", Lang.tr(p, q.name));
            RpgManager.sync(p);
        }
    }

    /** Recolhe todos os quests concluídos, exceto favores e quests de party. Devolve quantos foram recolhidos. */
    public static int claimAll(ServerPlayer p) {
        PlayerRpgData d = RpgManager.data(p);
        int n = 0;
        for (String id : new ArrayList<>(d.quests.keySet())) {
            Quest q = QUESTS.get(id);
            if (q != null && !q.category.equals("favor") && !q.category.equals("party") && claim(p, id)) n++;
        }
        return n;
    }

    /** Entrega um favor concluído. */
    public static boolean claimFavor(ServerPlayer p, String id) {
        Quest q = QUESTS.get(id);
        return q != null && q.category.equals("favor") && claim(p, id);
    }

    /** Reclama a recompensa de um quest concluído. */
    private static boolean claim(ServerPlayer p, String id) {
        PlayerRpgData d = RpgManager.data(p);
        Quest q = QUESTS.get(id);
        QuestProgress qp = d.quests.get(id);
        if (q == null || qp == null) return false;
        // Collect progress is recounted here so items dropped since the last tick are noticed
        // before any are taken.
        if (q.type.equals("collect")) qp.progress = Math.min(q.amount, count(p, q.target));
        if (qp.progress < q.amount) return false;
        // The required items are removed only once the count has been confirmed.
        if (q.type.equals("collect")) remove(p, q.target, q.amount);
        d.quests.remove(id);
        d.completed.add(id);
        // Cooldown is stored as an absolute game time; lockReason blocks reacceptance until it
        // passes.
        if (q.cooldownMin > 0) d.questCd.put(id, p.level().getGameTime() + q.cooldownMin * 1200L);
        d.questsCompleted++;
        if (q.category.equals("main")) d.mainDone++;
        RpgManager.grantXp(p, q.xp);
        RpgManager.grantMoney(p, q.money);
        for (var e : q.rep.entrySet()) RpgManager.addRep(p, e.getKey(), e.getValue());
        for (String[] it : q.items) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(it[0]));
            // Each reward stack is built from the stored id and count text.
            Perks.give(p, new ItemStack(item, Integer.parseInt(it[1])));
        }
        RpgManager.title(p, "QUEST COMPLETE", Lang.tr(p, q.name));
        RpgManager.msg(p, "Reward: %d XP, %d Eris.", q.xp, q.money);
        RpgManager.refreshRank(p);
        CompanionManager.react(p, "quest_done");
        // Quests desbloqueados por este:
        for (String u : q.unlocks) accept(p, u, true);
        // Completion is published as the event quest_done:<id>, so an event quest with that target
        // advances by one.
        onEvent(p, "quest_done:" + id, 1);
        RpgManager.sync(p);
        return true;
    }

    /**
     * Only checks that progress has reached the amount; collect quests are recounted in claim
     * itself.
     */
    public static boolean isReady(PlayerRpgData d, String id) {
        Quest q = QUESTS.get(id);
        QuestProgress qp = d.quests.get(id);
        return q != null && qp != null && qp.progress >= q.amount;
    }

    // ---- Verificação por tipo ----

    /** Quests do tipo "event" são concluídos verificando o estado do jogador. */
    public static void verify(ServerPlayer p) {
        PlayerRpgData d = RpgManager.data(p);
        boolean changed = false;
        for (var e : d.quests.entrySet()) {
            Quest q = QUESTS.get(e.getKey());
            if (q == null || !q.type.equals("event")) continue;
            QuestProgress qp = e.getValue();
            if (qp.progress >= q.amount) continue;
            boolean ok = switch (q.target) {
                case "register_guild" -> d.registered;
                case "choose_class" -> !d.classId.equals("adventurer");
                // For example target level:10 strips the prefix with substring(6) and is met once
                // the player's level is 10 or higher.
                default -> q.target.startsWith("rank:")
                        ? d.rank().ordinal() >= Rank.byName(q.target.substring(5), Rank.F).ordinal()
                        : q.target.startsWith("level:") && d.level >= Integer.parseInt(q.target.substring(6));
            };
            if (ok) { qp.progress = q.amount; changed = true; notifyProgress(p, q, qp); }
        }
        if (changed) RpgManager.sync(p);
    }

    /**
     * Scans an 11 by 7 by 11 block box around the player (5 horizontally, 3 vertically) for a
     * quest board block.
     */
    private static boolean nearBoard(ServerPlayer p) {
        var c = p.blockPosition();
        for (BlockPos pos : BlockPos.betweenClosed(c.offset(-5, -3, -5), c.offset(5, 3, 5)))
            if (p.level().getBlockState(pos).is(ModBlocks.QUEST_BOARD.get())) return true;
        return false;
    }

    public static void onKill(ServerPlayer p, EntityType<?> type) {
        PlayerRpgData d = RpgManager.data(p);
        String key = EntityType.getKey(type).toString();
        boolean changed = false;
        for (var e : d.quests.entrySet()) {
            Quest q = QUESTS.get(e.getKey());
            // Both kill and boss quests advance on kills of the matching entity id, one step per
            // kill.
            if (q == null || (!q.type.equals("kill") && !q.type.equals("boss")) || !q.target.equals(key)) continue;
            QuestProgress qp = e.getValue();
            if (qp.progress < q.amount) { qp.progress++; changed = true; notifyProgress(p, q, qp); }
        }
        if (changed) RpgManager.sync(p);
    }

    /**
     * Adds amount to each matching event quest and caps at the required total, so an amount of 5
     * toward 3 of 4 gives 4.
     */
    public static void onEvent(ServerPlayer p, String name, int amount) {
        PlayerRpgData d = RpgManager.data(p);
        boolean changed = false;
        for (var e : d.quests.entrySet()) {
            Quest q = QUESTS.get(e.getKey());
            if (q == null || !q.type.equals("event") || !q.target.equals(name)) continue;
            QuestProgress qp = e.getValue();
            if (qp.progress < q.amount) {
                qp.progress = Math.min(q.amount, qp.progress + amount);
                changed = true;
                notifyProgress(p, q, qp);
            }
        }
        if (changed) RpgManager.sync(p);
    }

    /**
     * A finished objective gets a chat message telling where to hand it in; partial progress shows
     * current/required on the action bar.
     */
    private static void notifyProgress(ServerPlayer p, Quest q, QuestProgress qp) {
        if (qp.progress >= q.amount)
            RpgManager.msg(p, q.category.equals("favor")
                    ? "Objective complete: %s - talk to whoever asked for the favor to hand it in!"
                    : "Objective complete: %s - talk to Luna at the Guild to get your reward!", Lang.tr(p, q.name));
        else
            p.displayClientMessage(Component.literal(Lang.tr(p, q.name) + ": " + qp.progress + "/" + q.amount), true);
    }

    // ---- Tick: prazos, contagem de itens, exploração ----

    public static void tickPlayer(ServerPlayer p, PlayerRpgData d) {
        if (d.quests.isEmpty()) return;
        verify(p);
        long gt = p.level().getGameTime();
        WorldRpgData w = null;
        boolean changed = false;
        for (var it : new ArrayList<>(d.quests.entrySet())) {
            Quest q = QUESTS.get(it.getKey());
            QuestProgress qp = it.getValue();
            // Active quests whose definition no longer exists are dropped.
            if (q == null) { d.quests.remove(it.getKey()); changed = true; continue; }
            // An unfinished quest past its deadline is removed and costs 3 guild reputation;
            // finished ones are kept even if late.
            if (qp.deadline > 0 && gt > qp.deadline && qp.progress < q.amount) {
                d.quests.remove(it.getKey());
                RpgManager.msg(p, "Time is up! Quest failed: %s", Lang.tr(p, q.name));
                RpgManager.addRep(p, "guild", -3);
                changed = true;
                continue;
            }
            // Collect progress follows the inventory in both directions, so dropping items lowers
            // it; the completion message fires only when the count reaches the amount.
            if (q.type.equals("collect")) {
                int c = Math.min(q.amount, count(p, q.target));
                if (c != qp.progress) { qp.progress = c; changed = true; if (c >= q.amount) notifyProgress(p, q, qp); }
            } else if (q.type.equals("explore") && qp.progress < q.amount) {
                // World data is fetched once per pass and only if an explore quest needs it.
                if (w == null) w = WorldRpgData.get(p.server);
                BlockPos pos = switch (q.target) {
                    case "city" -> w.city;
                    case "guild" -> w.guildHall;
                    case "gate" -> w.gate;
                    case "dungeon" -> w.dungeon;
                    default -> null;
                };
                // The player must be within 14 blocks of the stored location; unknown targets and
                // unset positions never complete.
                if (pos != null && p.blockPosition().closerThan(pos, 14)) {
                    qp.progress = q.amount;
                    changed = true;
                    notifyProgress(p, q, qp);
                }
            }
        }
        if (changed) RpgManager.sync(p);
    }

    // ---- Quadro de quests ----

    public static void openBoard(ServerPlayer p) {
        PlayerRpgData d = RpgManager.data(p);
        if (!d.registered) {
            RpgManager.msg(p, "You must register at the Guild to see the quests. Talk to the receptionist.");
            return;
        }
        var t = new CompoundTag();
        ListTag list = new ListTag();
        long gt = p.level().getGameTime();
        Set<String> shown = rotation(p);
        for (Quest q : QUESTS.values()) {
            // Party and favor quests never appear on the board.
            if (q.category.equals("party") || q.category.equals("favor")) continue;
            boolean active = d.quests.containsKey(q.id);
            // Repeatable board quests outside the current rotation are hidden unless already
            // active.
            if (!active && q.category.equals("board") && q.repeatable && !shown.contains(q.id)) continue;
            if (!active && d.completed.contains(q.id) && !q.repeatable) continue;
            String reason = active ? null : lockReason(d, q, gt);
            // Locked main quests stay hidden; locked quests of other categories are shown with
            // their reason.
            if (q.category.equals("main") && !active && reason != null) continue;
            CompoundTag c = new CompoundTag();
            c.putString("id", q.id);
            c.putString("name", Lang.tr(p, q.name));
            c.putString("desc", Lang.tr(p, q.desc));
            c.putString("loc", Lang.tr(p, q.location));
            c.putString("type", q.type);
            c.putString("target", q.target);
            c.putInt("amount", q.amount);
            c.putInt("xp", q.xp);
            c.putInt("money", q.money);
            StringBuilder rs = new StringBuilder();
            q.rep.forEach((k, v) -> rs.append(Lang.tr(p, Factions.name(k))).append(' ')
                    .append(v > 0 ? "+" : "").append(v).append("  "));
            c.putString("rep", rs.toString().trim());
            c.putInt("diff", q.difficulty);
            c.putString("rank", q.minRank.name());
            c.putString("humor", Lang.tr(p, q.humor));
            c.putString("cat", q.category);
            c.putInt("timeMin", q.timeLimitMin);
            QuestProgress qp = d.quests.get(q.id);
            // Status 0 is available, 1 active, 2 ready to claim, 3 locked.
            c.putInt("status", active ? (qp.progress >= q.amount ? 2 : 1) : (reason == null ? 0 : 3));
            c.putInt("progress", qp == null ? 0 : qp.progress);
            // The lock reason is translated with its arguments already filled in; an empty string
            // means no lock.
            c.putString("reason", reason == null ? "" : Lang.tr(p, reason, lockArgs(d, q, gt)));
            list.add(c);
        }
        t.put("quests", list);
        t.putLong("gt", gt);
        Net.openScreen(p, "board", t);
    }

    /** Info resumida de todos os quests activos. */
    public static ListTag activeInfo(ServerPlayer p, PlayerRpgData d) {
        ListTag list = new ListTag();
        for (var e : d.quests.entrySet()) {
            Quest q = QUESTS.get(e.getKey());
            if (q == null) continue;
            CompoundTag c = new CompoundTag();
            c.putString("id", q.id);
            c.putString("name", Lang.tr(p, q.name));
            c.putString("desc", Lang.tr(p, q.desc));
            c.putString("type", q.type);
            c.putString("target", q.target);
            c.putString("cat", q.category);
            c.putInt("amount", q.amount);
            list.add(c);
        }
        return list;
    }

    /** Rotação a cada 2 dias de jogo: 2/3 (no mínimo 6) dos quests repetíveis do quadro. */
    private static Set<String> rotation(ServerPlayer p) {
        List<String> ids = new ArrayList<>();
        for (Quest q : QUESTS.values())
            if (q.category.equals("board") && q.repeatable) ids.add(q.id);
        Collections.sort(ids);
        long slot = p.level().getDayTime() / 48000;
        Collections.shuffle(ids, new Random(slot * 7919L + 17));
        return new HashSet<>(ids.subList(0, Math.min(ids.size(), Math.max(6, ids.size() * 2 / 3))));
    }

    /** Reset da progressão de quests. */
    public static void resetPlayerQuests(PlayerRpgData d) {
        d.quests.clear();
        d.completed.clear();
        d.mainDone = 0;
    }
}
