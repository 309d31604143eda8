// Stand-in for the game's ServerPlayer: the server's player, with its connection, level changes and respawn point.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private boolean disconnected;
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public void sendSystemMessage(Component c) { connection.send(new ClientboundSystemChatPacket(c, false)); }

    @Override
    public void displayClientMessage(Component c, boolean actionBar) { connection.send(new ClientboundSystemChatPacket(c, actionBar)); }

    /** Moves the player, into another level if it is one; a level change fires its event. */
    public void teleportTo(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (from != to) {
            from.removeEntity(this);
            to.addFreshEntity(this);
        }
        moveTo(x, y, z, yRot, xRot);
        if (from != to) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), to.dimension()));
    }

    public boolean hasDisconnected() { return disconnected; }

    public void setDisconnected(boolean d) { disconnected = d; }

    public @Nullable BlockPos getRespawnPosition() { return respawnPosition; }

    /**
     * The angle and forced flag are ignored and the message goes out on every call with a
     * position; the game keeps both and skips the message when the point is unchanged.
     */
    public void setRespawnPosition(ResourceKey<Level> dim, @Nullable BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        respawnDimension = dim;
        respawnPosition = pos;
        if (sendMessage && pos != null) sendSystemMessage(Component.literal("Respawn point set"));
    }

    @Override
    public net.minecraft.nbt.CompoundTag save() {
        net.minecraft.nbt.CompoundTag t = super.save();
        // Only the position is saved; the game also keeps the respawn dimension, angle and forced
        // flag.
        if (respawnPosition != null) t.putLong("Respawn", respawnPosition.asLong());
        return t;
    }

    @Override
    public void load(net.minecraft.nbt.CompoundTag t) {
        super.load(t);
        respawnPosition = t.contains("Respawn") ? BlockPos.of(t.getLong("Respawn")) : null;
    }
}
