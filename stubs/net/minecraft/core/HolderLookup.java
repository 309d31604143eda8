// Stand-in for the game's HolderLookup: only the provider type that save and load methods pass around.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
