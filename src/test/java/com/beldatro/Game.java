package com.beldatro;

import com.beldatro.entity.TownNpcEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.beldatro.client.ClientRpgData;

import host.Host;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/** Boots the host with the mod once, exactly as the console does, and gives each test a fresh world. */
public final class Game {
    private static Host host;

    public static Host fresh() {
        try {
            if (host == null) host = Host.boot(Files.createTempDirectory("beldatro-run"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        host.newWorld("Dev");
        // No wild monsters wander into a test unless it asks for them.
        host.command("/gamerule doMobSpawning false");
        host.mc.chat.clear();
        return host;
    }

    /** Plays the intro as the player would: waits for the gift screen, picks the gift, confirms, and waits out the cutscene. */
    public static void arrive(Host h, String perk) {
        h.tick(50);
        h.click(com.beldatro.rpg.Perks.ALL.get(perk).name());
        h.click("CONFIRM");
        h.tick(perk.equals("aqua") ? 261 : 151);
    }

    /** A registered player of the class, out of town at 0 64 0, facing north. */
    public static Host caster(String perk, String classId) {
        Host h = fresh();
        arrive(h, perk);
        ClientRpgData.send("register");
        if (classId != null) send("class_set", "id", classId, null, 0);
        h.command("/tp 0 64 0");
        return h;
    }

    public static void send(String action, String key, String value, String intKey, int n) {
        CompoundTag t = new CompoundTag();
        if (key != null) t.putString(key, value);
        if (intKey != null) t.putInt(intKey, n);
        ClientRpgData.send(action, t);
    }

    /** A monster standing still some blocks north, looked at by the player. */
    public static Mob foe(Host h, EntityType<? extends Mob> type, double north) {
        Mob m = type.create(h.server.overworld());
        m.moveTo(0, 64, -north, 0, 0);
        m.goalSelector().removeAllGoals(g -> true);
        m.targetSelector().removeAllGoals(g -> true);
        h.server.overworld().addFreshEntity(m);
        h.look(m.getId());
        return m;
    }

    /** A registered player with 200 Eris, standing at the town plaza. */
    public static Host registered() {
        Host h = fresh();
        arrive(h, "luck");
        ClientRpgData.send("register");
        return h;
    }

    /** Walks up to the NPC and right-clicks it. */
    public static void talk(Host h, TownNpcEntity npc) {
        h.command("/tp " + npc.getX() + " " + npc.getY() + " " + (npc.getZ() + 1.5));
        h.interact(npc.getId());
    }

    /** The town NPC with the id, as the city builder or an event placed it. */
    public static TownNpcEntity npc(Host h, String id) {
        return h.server.overworld().getEntitiesOfClass(TownNpcEntity.class,
                new AABB(h.player.blockPosition()).inflate(200), n -> n.npcId().equals(id)).get(0);
    }

    /** Puts a data file on the classpath for the length of the action, as a data pack would, then reloads without it. */
    public static void withDataFile(String folder, String id, String json, Runnable action) throws Exception {
        Path file = Paths.get(Game.class.getResource("/data/beldatro/" + folder).toURI()).resolve(id + ".json");
        Files.writeString(file, json);
        try {
            host.command("/reload");
            action.run();
        } finally {
            Files.delete(file);
            host.command("/reload");
        }
    }

    /** Whether any chat line the player was shown contains the text. */
    public static boolean chatHas(String text) {
        return host.mc.chat.stream().anyMatch(l -> l.contains(text));
    }

    /** The newest chat line the player was shown. */
    public static String lastChat() {
        var chat = host.mc.chat;
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }

    private Game() {}
}
