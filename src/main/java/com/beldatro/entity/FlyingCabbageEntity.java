/*
 * A hostile mob with 6 health, 2 attack damage and 0.3 movement speed that yields 2 experience. It
 * strikes back at whatever hurts it, or else targets the nearest player it can see, and closes in
 * for melee.
 */
package com.beldatro.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A small flying cabbage that rams whoever it targets. Weak, but it counts as a monster kill. */
public class FlyingCabbageEntity extends Monster {

    public FlyingCabbageEntity(EntityType<? extends FlyingCabbageEntity> t, Level l) {
        super(t, l);
        // Set after super so it replaces any reward the superclass set.
        this.xpReward = 2;
    }

    public static AttributeSupplier.Builder attrs() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 6)
                .add(Attributes.ATTACK_DAMAGE, 2)
                .add(Attributes.MOVEMENT_SPEED, 0.3);
    }

    @Override
    protected void registerGoals() {
        // The attack goal moves at 1.2 times base speed. With true, it keeps chasing a target it
        // has lost sight of.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, true));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        // Lower numbers take priority, so striking back at an attacker comes before choosing the
        // nearest player.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
}
