// Stand-in for the game's ServerGamePacketListenerImpl: a player's connection; packets go straight to that player's client, if it has one.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    /** Where sent packets arrive: the client of this player, if it has one in this process. */
    public Consumer<Packet> sink = p -> { };

    public void send(Packet packet) { sink.accept(packet); }
}
