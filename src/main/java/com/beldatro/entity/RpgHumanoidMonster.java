/*
 * Common base for humanoid monsters. Subclasses pass a skin name and model scale, which are
 * exposed through SkinProvider, build attributes with base, and may override weapon. On spawn,
 * finalizeSpawn equips that weapon, scales health and attack damage by config multipliers and
 * refills health. The goals add swimming, melee pursuit, looking at players and targeting of
 * attackers or the nearest visible player.
 */
package com.beldatro.entity;

import com.beldatro.Config;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** Base of the humanoid monsters: a player-shaped mob with a skin, a weapon and melee AI. */
public abstract class RpgHumanoidMonster extends Monster implements SkinProvider {
    private final String skin;
    private final float scale;

    protected RpgHumanoidMonster(EntityType<? extends RpgHumanoidMonster> t, Level l, String skin, float scale) {
        super(t, l);
        this.skin = skin;
        this.scale = scale;
    }

    /** Shared attributes: health, melee damage and walking speed. */
    public static AttributeSupplier.Builder base(double hp, double atk, double speed) {
        // Follow range is fixed at 32 blocks for every subclass; only health, damage and speed
        // vary. These are base values that finalizeSpawn later multiplies.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, hp)
                .add(Attributes.ATTACK_DAMAGE, atk)
                .add(Attributes.MOVEMENT_SPEED, speed)
                .add(Attributes.FOLLOW_RANGE, 32);
    }

    /** The item held in the main hand; null means bare hands. */
    protected @Nullable Item weapon() { return null; }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // False means the mob gives up on a target it cannot see. FloatGoal at priority 0 keeps it
        // swimming ahead of every other goal.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor lvl, DifficultyInstance d, MobSpawnType r,
                                                  @Nullable SpawnGroupData data) {
        // The superclass result is kept and returned unchanged after the extra setup below.
        SpawnGroupData out = super.finalizeSpawn(lvl, d, r, data);
        Item w = weapon();
        // Each spawn gets its own new stack. A null weapon leaves the main hand untouched.
        if (w != null) this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(w));
        // Difficulty multipliers from the config, then a full refill at the new maximum.
        multiply(Attributes.MAX_HEALTH, Config.MONSTER_HP_MULT.get());
        // Example: a base of 20 health with a health multiplier of 1.5 becomes 30.
        multiply(Attributes.ATTACK_DAMAGE, Config.MONSTER_DMG_MULT.get());
        // Raising the maximum does not raise current health, so without this the mob from that
        // example would spawn at 20 of 30.
        this.setHealth(this.getMaxHealth());
        return out;
    }

    /**
     * Scales the base value, so modifiers from effects or gear still apply on top of the scaled
     * figure. A mob with no such attribute is skipped. Each call multiplies the current base, so
     * repeated calls compound.
     */
    private void multiply(Holder<Attribute> attribute, double factor) {
        AttributeInstance a = this.getAttribute(attribute);
        if (a != null) a.setBaseValue(a.getBaseValue() * factor);
    }

    @Override
    public String skinName() { return skin; }

    @Override
    public float modelScale() { return scale; }
}
