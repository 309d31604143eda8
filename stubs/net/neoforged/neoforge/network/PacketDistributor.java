// Stand-in for NeoForge's PacketDistributor: writes each payload with its codec, reads it back, and hands it to the other side's handler.
package net.neoforged.neoforge.network;

import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** The client's player, which receives server payloads in this process. */
    public static Supplier<Player> clientPlayer = () -> null;
    /** The server's player for the client, who sends client payloads. */
    public static Supplier<ServerPlayer> serverPlayer = () -> null;

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        // Only the client's own player has a client in this process.
        if (player.hasDisconnected() || player != serverPlayer.get()) return;
        deliver(payload, false, clientPlayer.get());
        for (CustomPacketPayload p : more) deliver(p, false, clientPlayer.get());
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        deliver(payload, true, serverPlayer.get());
        for (CustomPacketPayload p : more) deliver(p, true, serverPlayer.get());
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toServer, Player receiver) {
        PayloadRegistrar.Registration<T> r = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type());
        if (r == null || r.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go to the " + (toServer ? "server" : "client"));
        }
        if (receiver == null) return;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        r.codec().encode(buf, payload);
        T read = r.codec().decode(buf);
        r.handler().handle(read, () -> receiver);
    }

    private PacketDistributor() {}
}
