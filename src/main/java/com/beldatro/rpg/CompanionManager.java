/*
 * Keeps each player's companion records in PlayerRpgData matched to live CompanionEntity
 * instances, using a static map from record uid to entity UUID that is shared by all players. tick
 * spawns or respawns an entity when its tracked one is missing, dead or too far away, and
 * otherwise pushes the record's state onto it. onLogout discards a player's entities and forgets
 * them, and clearAll empties the map. Lookup helpers resolve a record to its entity only in the
 * player's current level. The feed, sleep, friendship and revive helpers update the record first,
 * then touch the entity if present and sync.
 */
package com.beldatro.rpg;

import com.beldatro.Config;
import com.beldatro.data.CompanionRecord;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.entity.CompanionEntity;
import com.beldatro.registry.ModEntities;
import com.beldatro.registry.ModItems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** Spawns, follows and dismisses companion entities. */
public final class CompanionManager {

    /** companion uid -> live entity */
    private static final Map<String, UUID> ENTITIES = new HashMap<>();

    public static void tick(ServerPlayer p, PlayerRpgData d) {
        // Nothing runs until companions are enabled in Config and the intro is done, so a pending
        // aqua_pending grant waits until then and is consumed once.
        if (!Config.COMPANIONS_ENABLED.get() || !d.introDone) return;
        // pending Aqua grant
        if (d.flags.remove("aqua_pending")) addCompanion(d, "aqua", "Aqua", p.level().getGameTime());

        ServerLevel level = p.serverLevel();
        for (CompanionRecord rec : d.companions) {
            // Lookup is only in the player's current level, so a companion left in another
            // dimension reads as missing and gets respawned here.
            Entity e = ENTITIES.containsKey(rec.uid) ? level.getEntity(ENTITIES.get(rec.uid)) : null;
            // Squared distance against 160*160 means 160 blocks. In the respawn branch the old
            // UUID is first discarded across every level, so no duplicate lingers.
            if (!(e instanceof CompanionEntity ce) || !ce.isAlive() || ce.distanceToSqr(p) >= 160 * 160) {
                // (re)spawn near the player
                discard(p.server, ENTITIES.get(rec.uid));
                CompanionEntity ce2 = ModEntities.COMPANION.get().create(level);
                // If creation fails the record is skipped and retried on the next tick.
                if (ce2 == null) continue;
                // Spawns 1.5 blocks off the player on X and Z, facing the player's yaw.
                ce2.moveTo(p.getX() + 1.5, p.getY(), p.getZ() + 1.5, p.getYRot(), 0);
                ce2.setup(rec, p);
                level.addFreshEntity(ce2);
                // Storing the new UUID lets the next tick find it. flags.add is true only the
                // first time, so the Aqua welcome rant plays once per player.
                ENTITIES.put(rec.uid, ce2.getUUID());
                // welcome rant on the first spawn of an un-welcomed Aqua
                if (rec.kind.equals("aqua") && d.flags.add("aqua_welcomed")) ce2.rant();
            } else ce.refresh(rec);
        }
    }

    /**
     * Only records the companion, with both timers set to the given time. Duplicate kinds are not
     * checked, and the entity appears on the next tick pass.
     */
    public static CompanionRecord addCompanion(PlayerRpgData d, String kind, String name, long gameTime) {
        CompanionRecord r = new CompanionRecord();
        r.kind = kind; r.name = name; r.lastFed = gameTime; r.lastSlept = gameTime;
        d.companions.add(r);
        return r;
    }

    /**
     * All levels are searched because the entity may be in another dimension than the player. A
     * null id does nothing.
     */
    private static void discard(MinecraftServer server, UUID id) {
        if (id == null) return;
        for (ServerLevel l : server.getAllLevels()) {
            Entity e = l.getEntity(id);
            if (e != null) e.discard();
        }
    }

    public static void onLogout(ServerPlayer p) {
        PlayerRpgData d = RpgManager.data(p);
        // Removing the map entry as well as the entity makes a later tick spawn a fresh one.
        for (CompanionRecord r : d.companions) discard(p.server, ENTITIES.remove(r.uid));
    }

    /**
     * Only forgets the UUIDs; no entity is discarded.
     */
    public static void clearAll() { ENTITIES.clear(); }

    private static CompanionEntity active(ServerPlayer p, CompanionRecord r) {
        UUID id = ENTITIES.get(r.uid);
        Entity e = id == null ? null : p.serverLevel().getEntity(id);
        // Null when untracked, outside the player's level, or dead.
        return e instanceof CompanionEntity ce && ce.isAlive() ? ce : null;
    }

    public static CompanionEntity entityOf(ServerPlayer p, String kind) {
        CompanionRecord r = RpgManager.data(p).companion(kind);
        return r == null ? null : active(p, r);
    }

    /** Any companion that is not downed and is in the player's level (for knockout rescue). */
    public static boolean canRescue(ServerPlayer p) {
        PlayerRpgData d = RpgManager.data(p);
        for (CompanionRecord r : d.companions) {
            CompanionEntity ce = active(p, r);
            if (ce != null && !ce.isDowned() && ce.level() == p.level()) return true;
        }
        return false;
    }

    /** Broadcast a bark trigger from all living companions. */
    public static void react(ServerPlayer p, String trigger) {
        PlayerRpgData d = RpgManager.data(p);
        for (CompanionRecord r : d.companions) {
            CompanionEntity ce = active(p, r);
            if (ce == null || ce.isDowned()) continue;
            // Only quest_done, rank and levelup raise friendship, by one on each active,
            // non-downed companion's record.
            if (trigger.equals("quest_done") || trigger.equals("rank") || trigger.equals("levelup")) r.friendship++;
            // A kill bark fires with a 1-in-6 chance; for any other trigger nextInt(1) is always
            // 0, so it always speaks.
            if (p.getRandom().nextInt(trigger.equals("kill") ? 6 : 1) == 0) ce.speak(trigger);
        }
    }

    public static void markSlept(ServerPlayer p, String kind) {
        CompanionRecord r = RpgManager.data(p).companion(kind);
        if (r != null) r.lastSlept = p.level().getGameTime();
    }

    public static void addFriendship(ServerPlayer p, String kind, int amount) {
        PlayerRpgData d = RpgManager.data(p);
        d.addFriend(kind, amount);
    }

    /** A companion revived the player. */
    public static void revivePlayer(ServerPlayer p, CompanionEntity by) {
        PlayerRpgData d = RpgManager.data(p);
        // Zeroing downedUntil ends the downed state before health is restored.
        d.downedUntil = 0;
        p.removeAllEffects();
        p.setHealth(p.getMaxHealth());
        // 40 ticks is two seconds of immunity at the normal 20 ticks per second.
        p.invulnerableTime = 40;
        p.serverLevel().sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                p.getX(), p.getY() + 1, p.getZ(), 40, 0.5, 0.8, 0.5, 0.2);
        RpgManager.title(p, "REVIVED!", "%s brought you back with full health", by.displayName());
        by.speak("revived");
        d.addFriend(by.kind(), 1);
        RpgManager.sync(p);
    }

    /** Any food item, or a sake bottle. */
    public static boolean isFood(ItemStack s) {
        return !s.isEmpty() && (s.has(DataComponents.FOOD) || s.getItem() == ModItems.SAKE_BOTTLE.get());
    }

    public static boolean feed(ServerPlayer p, String kind) {
        PlayerRpgData d = RpgManager.data(p);
        CompanionRecord r = d.companion(kind);
        ItemStack held = p.getMainHandItem();
        // An unknown kind fails quietly, before the food check and its message.
        if (r == null) return false;
        if (!isFood(held)) { RpgManager.msg(p, "Hold some food in your hand to feed %s.", r.name); return false; }
        boolean isSake = held.getItem() == ModItems.SAKE_BOTTLE.get();
        // Creative players keep the item.
        if (!p.getAbilities().instabuild) held.shrink(1);
        r.lastFed = p.level().getGameTime();
        // Sake fed to aqua is worth 3 friendship; everything else gives 1.
        d.addFriend(kind, isSake && kind.equals("aqua") ? 3 : 1);
        CompanionEntity ce = active(p, r);
        // The record is updated even when no entity is active; the entity only mirrors it when
        // present.
        if (ce != null) { ce.refresh(r); if (isSake && kind.equals("aqua")) ce.sakeScene(); else ce.speak("fed"); }
        RpgManager.msg(p, "%s was fed!", r.name);
        RpgManager.sync(p);
        return true;
    }

    private CompanionManager() {}
}
