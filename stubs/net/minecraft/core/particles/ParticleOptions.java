// Stand-in for the game's ParticleOptions; particles show nothing here.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
