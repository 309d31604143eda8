package com.beldatro.entity;

import com.beldatro.Config;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/** Overworld monsters: real muscle (tough + hard hitting). */
public final class Monsters {

    public static class Goblin extends RpgHumanoidMonster {
        public Goblin(EntityType<? extends Goblin> t, Level l) {
            super(t, l, "goblin", 0.8f);
            this.xpReward = 6;
        }
        public static AttributeSupplier.Builder attrs() { return base(14, 3, 0.30); }
        @Override protected Item weapon() { return Items.WOODEN_SWORD; }
    }

    /** Weak — the bottom of the pecking order. */
    public static class Kobold extends RpgHumanoidMonster {
        public Kobold(EntityType<? extends Kobold> t, Level l) {
            super(t, l, "kobold", 0.7f);
            this.xpReward = 5;
        }
        public static AttributeSupplier.Builder attrs() { return base(10, 2.5, 0.33); }
        @Override protected Item weapon() { return Items.STONE_SWORD; }
    }

    /** Brutal bruiser — slow but heavy. */
    public static class Orc extends RpgHumanoidMonster {
        public Orc(EntityType<? extends Orc> t, Level l) {
            super(t, l, "orc", 1.2f);
            this.xpReward = 15;
        }
        public static AttributeSupplier.Builder attrs() { return base(40, 7, 0.25); }
        @Override protected Item weapon() { return Items.IRON_AXE; }
    }

    /** Reptilian fighter — a stepping stone before orcs. */
    public static class Lizardman extends RpgHumanoidMonster {
        public Lizardman(EntityType<? extends Lizardman> t, Level l) {
            super(t, l, "lizardman", 1.0f);
            this.xpReward = 12;
        }
        public static AttributeSupplier.Builder attrs() { return base(28, 5, 0.28); }
        @Override protected Item weapon() { return Items.IRON_SWORD; }
    }

    /** Skeleton that swings a sword instead of shooting. It doesn't
     *  burn in sunlight. */
    public static class SkeletonWarrior extends RpgHumanoidMonster {
        public SkeletonWarrior(EntityType<? extends SkeletonWarrior> t, Level l) {
            super(t, l, "skeleton_warrior", 1.0f);
            this.xpReward = 10;
        }
        public static AttributeSupplier.Builder attrs() { return base(22, 5, 0.27); }
        @Override protected Item weapon() { return Items.IRON_SWORD; }
        /**
         * Always false, so any sun-burn check that consults this never fires.
         */
        @Override protected boolean isSunBurnTick() { return false; }
    }

    /** Stone construct — very tanky, slow. */
    public static class Golem extends RpgHumanoidMonster {
        public Golem(EntityType<? extends Golem> t, Level l) {
            super(t, l, "golem", 1.45f);
            this.xpReward = 25;
        }
        public static AttributeSupplier.Builder attrs() {
            // Adds knockback resistance on top of the shared base stats.
            return base(90, 10, 0.2).add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
        }
    }

    /** Demon — melee brute that sets you on fire. */
    public static class Demon extends RpgHumanoidMonster {
        public Demon(EntityType<? extends Demon> t, Level l) {
            super(t, l, "demon", 1.1f);
            this.xpReward = 30;
        }
        public static AttributeSupplier.Builder attrs() { return base(60, 9, 0.3); }
        @Override protected Item weapon() { return Items.GOLDEN_SWORD; }
        @Override
        public boolean doHurtTarget(Entity target) {
            boolean hit = super.doHurtTarget(target);
            // Fire is applied only when the hit lands, for 4 seconds.
            if (hit) target.igniteForSeconds(4);
            return hit;
        }
    }

    /** Mini-boss: vanilla Slime engine, so it hops like a real toad and splits into baby toads
     *  on death automatically (repeat splits until small, which act as normal monsters). */
    public static class GiantToad extends Slime {
        public GiantToad(EntityType<? extends GiantToad> t, Level l) {
            super(t, l);
        }
        /**
         * Only generic monster attributes; max health is set per size in setSize instead.
         */
        public static AttributeSupplier.Builder attrs() { return Monster.createMonsterAttributes(); }

        @Override
        protected void registerGoals() {
            super.registerGoals();
            // Toads go after companions too, once no player is their target.
            this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, CompanionEntity.class, true));
        }

        @Override
        public void push(Entity e) {
            super.push(e);
            // A slime's touch hurts players only; a companion it bumps into is hurt the same way.
            if (e instanceof CompanionEntity c && this.isDealsDamage()) this.dealDamage(c);
        }

        @Override
        public void setSize(int size, boolean restoreHealth) {
            // Every size change, including those made by the Slime engine, runs through here.
            super.setSize(size, restoreHealth);
            // re-apply the tuned HP AFTER vanilla scaled it (final health = 2*size^2 * config)
            var max = this.getAttribute(Attributes.MAX_HEALTH);
            if (max != null) {
                // Must follow super, which rescales max health. With a multiplier of 1.0, size 4
                // gives 32 HP, size 2 gives 8 and size 1 gives 2.
                max.setBaseValue(2.0 * size * size * Config.MONSTER_HP_MULT.get());
                // Refills health only when the caller asks for it, matching the flag passed to
                // super.
                if (restoreHealth) this.setHealth(this.getMaxHealth());
            }
            // Three XP per size step: size 4 gives 12 and size 1 gives 3.
            this.xpReward = size * 3;
        }

        @Override
        public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor lvl,
                                                      DifficultyInstance d,
                                                      MobSpawnType r,
                                                      @Nullable SpawnGroupData data) {
            SpawnGroupData out = super.finalizeSpawn(lvl, d, r, data);
            // Always replaces whatever size vanilla picked with 4, whatever the spawn reason.
            setSize(4, true); // big toad; splits into babies on death
            return out;
        }

        @Override
        protected ParticleOptions getParticleType() {
            // Particle the Slime engine uses for its splash effects.
            return ParticleTypes.ITEM_SLIME;
        }
    }

    private Monsters() {}
}
