// Stand-in for NeoForge's PayloadRegistrar: records each payload's direction, codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** A registered payload: whether it goes to the server, how it is written, and who handles it. */
    public record Registration<T extends CustomPacketPayload>(boolean toServer, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
    }

    public static final Map<CustomPacketPayload.Type<?>, Registration<?>> REGISTERED = new HashMap<>();

    /**
     * The version is ignored here; NeoForge checks it against the other side's when they connect.
     */
    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Registration<>(true, codec, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Registration<>(false, codec, handler));
    }

    private PayloadRegistrar add(CustomPacketPayload.Type<?> type, Registration<?> r) {
        if (REGISTERED.putIfAbsent(type, r) != null) throw new IllegalArgumentException("Payload " + type.id() + " registered twice");
        return this;
    }
}
