// Stand-in for the game's RegistryAccess: the lookup provider entities hand to NBT code; the stand-in keeps none of its own.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
