// Stand-in for the game's EntityDataSerializer: names the type of a synched value.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
