// Stand-in for the game's ServerGamePacketListenerImpl: a player's connection; packets go straight to the client in this process.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    /** Where sent packets arrive: the client in this process. */
    public static Consumer<Packet> clientSink = p -> { };

    public void send(Packet packet) { clientSink.accept(packet); }
}
