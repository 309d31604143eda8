// Stand-in for the game's ParticleTypes: the particles the mod names, all invisible.
package net.minecraft.core.particles;

/**
 * Each entry is an empty marker object with no type or registration, unlike the game's registered
 * particle types.
 */
public final class ParticleTypes {
    public static final ParticleOptions CRIT = new ParticleOptions() { };
    public static final ParticleOptions ENCHANT = new ParticleOptions() { };
    public static final ParticleOptions END_ROD = new ParticleOptions() { };
    public static final ParticleOptions EXPLOSION = new ParticleOptions() { };
    public static final ParticleOptions EXPLOSION_EMITTER = new ParticleOptions() { };
    public static final ParticleOptions FLAME = new ParticleOptions() { };
    public static final ParticleOptions HEART = new ParticleOptions() { };
    public static final ParticleOptions ITEM_SLIME = new ParticleOptions() { };
    public static final ParticleOptions POOF = new ParticleOptions() { };
    public static final ParticleOptions PORTAL = new ParticleOptions() { };
    public static final ParticleOptions SNOWFLAKE = new ParticleOptions() { };
    public static final ParticleOptions SPLASH = new ParticleOptions() { };
    public static final ParticleOptions TOTEM_OF_UNDYING = new ParticleOptions() { };

    private ParticleTypes() {}
}
