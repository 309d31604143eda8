// Stand-in for the game's DamageSources: makes the damage sources the mod deals.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob, mob); }

    public DamageSource playerAttack(Player p) { return new DamageSource(DamageTypes.PLAYER_ATTACK, p, p); }

    public DamageSource indirectMagic(Entity direct, Entity cause) { return new DamageSource(DamageTypes.INDIRECT_MAGIC, direct, cause); }

    public DamageSource magic() { return new DamageSource(DamageTypes.MAGIC, null, null); }

    public DamageSource generic() { return new DamageSource(DamageTypes.GENERIC, null, null); }

    public DamageSource genericKill() { return new DamageSource(DamageTypes.GENERIC_KILL, null, null); }

    /**
     * Gives a generic source here; the game's inFire uses its own in-fire damage type.
     */
    public DamageSource inFire() { return new DamageSource(DamageTypes.GENERIC, null, null); }

    public DamageSource explosion(Entity direct, Entity cause) { return new DamageSource(DamageTypes.EXPLOSION, direct, cause); }
}
