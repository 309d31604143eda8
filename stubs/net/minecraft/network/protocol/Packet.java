// Stand-in for the game's Packet: what a server connection sends to its client.
package net.minecraft.network.protocol;

public interface Packet {
}
