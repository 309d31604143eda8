// Stand-in for the game's MinecraftServer: one overworld and its players, ticked, started, stopped and saved in memory.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Only the overworld exists here, unlike the game's server, which also runs the nether and the
 * end.
 */
public class MinecraftServer {
    private final WorldSave save;
    private final ServerLevel overworld;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();

    /** What a world keeps between server runs: saved data, entities, players, placed blocks and time. */
    public static final class WorldSave {
        public CompoundTag tag = new CompoundTag();
        public java.util.Map<Long, net.minecraft.world.level.block.state.BlockState> blocks = new java.util.HashMap<>();
    }

    public MinecraftServer(WorldSave save) {
        this.save = save;
        this.overworld = new ServerLevel(this, Level.OVERWORLD);
        overworld.restore(save);
        ListTag ents = save.tag.getList("entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < ents.size(); i++) {
            Entity e = Entity.loadEntity(ents.getCompound(i), overworld);
            if (e != null) overworld.addFreshEntity(e);
        }
    }

    public CompoundTag savedWorld() { return save.tag; }

    public ServerLevel overworld() { return overworld; }

    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }

    public List<ServerPlayer> getPlayers() { return players; }

    public CommandDispatcher<CommandSourceStack> getCommands() { return dispatcher; }

    /** The server console's command source: no player, permission level 4. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    /** Loads data through the reload listeners, registers commands and announces the start. */
    public void start() {
        AddReloadListenerEvent ev = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        reloadListeners.addAll(ev.getListeners());
        reload();
        net.minecraft.server.commands.VanillaCommands.register(dispatcher);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        // No ServerStartingEvent is posted before this, unlike NeoForge, which posts it during
        // startup.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public void reload() {
        reloadListeners.forEach(PreparableReloadListener::reloadFromClasspath);
    }

    /** Logs a player in; connect runs once the player exists and before the login event, as the client connection does. */
    public ServerPlayer login(String name, java.util.function.Consumer<ServerPlayer> connect) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(this, overworld, new GameProfile(id, name));
        CompoundTag saved = save.tag.getCompound("players").getCompound(id.toString());
        if (saved.isEmpty()) {
            var spawn = overworld.getSharedSpawnPos();
            p.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0, 0);
        } else {
            p.load(saved);
        }
        players.add(p);
        overworld.addFreshEntity(p);
        connect.accept(p);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    public void logout(ServerPlayer p) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        p.setDisconnected(true);
        savePlayer(p);
        players.remove(p);
        p.serverLevel().removeEntity(p);
    }

    private void savePlayer(ServerPlayer p) {
        CompoundTag all = save.tag.getCompound("players");
        all.put(p.getUUID().toString(), p.save());
        save.tag.put("players", all);
    }

    /** A dead player comes back at their respawn point, or the world spawn. */
    public void respawn(ServerPlayer p) {
        // The same player object is revived and moved, unlike the game, which builds a new
        // ServerPlayer on respawn.
        p.revive();
        var pos = p.getRespawnPosition() != null ? p.getRespawnPosition() : overworld.getSharedSpawnPos();
        p.teleportTo(overworld, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, false));
    }

    public void tick() {
        overworld.tick();
        for (ServerPlayer p : new ArrayList<>(players)) {
            p.tick();
            // Only Post tick events are posted; NeoForge also posts PlayerTickEvent.Pre and
            // ServerTickEvent.Pre.
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
            // A dead player comes back in the same tick, unlike the game, which waits for the
            // client to ask.
            if (p.isDeadFlag()) respawn(p);
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Logs everyone out, announces the stop and keeps the world for the next start. */
    public void stop() {
        for (ServerPlayer p : new ArrayList<>(players)) logout(p);
        ListTag ents = new ListTag();
        for (Entity e : overworld.getAllEntities()) if (!(e instanceof Player) && !e.isRemoved()) ents.add(e.save());
        save.tag.put("entities", ents);
        save.tag.put("data", overworld.getDataStorage().saveAll());
        overworld.store(save);
        // No ServerStoppingEvent comes before this, unlike NeoForge, which posts it first.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
