package com.beldatro.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Hostile wolf. Extends vanilla Wolf and only retunes stats, hunts players and
 *  ignores interaction, so it can't be tamed or bred.
 */
public class DireWolfEntity extends Wolf {
    public DireWolfEntity(EntityType<? extends Wolf> t, Level l) {
        super(t, l);
        // XP dropped when killed.
        this.xpReward = 12;
    }

    public static AttributeSupplier.Builder attrs() {
        // Starts from vanilla wolf attributes and overrides only max health and attack damage.
        return Wolf.createAttributes()
                .add(Attributes.MAX_HEALTH, 40)
                .add(Attributes.ATTACK_DAMAGE, 7);
    }

    @Override
    protected void registerGoals() {
        // Keeps every Wolf goal and adds player hunting at target priority 2.
        super.registerGoals();
        // hunt nearby players
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Any interaction is ignored, so feeding can't tame or breed it. */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Returning PASS without calling super skips Wolf's feeding, taming and breeding handling
        // entirely.
        return InteractionResult.PASS;
    }
}
