// Stand-in for the game's RegistryFriendlyByteBuf: the buffer payloads travel in.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
