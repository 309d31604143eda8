/*
 * Vanilla spider behaviour with stronger stats: the constructor sets a kill XP reward of 14, and
 * attrs starts from the vanilla spider attribute set and overrides max health to 38 and attack
 * damage to 5.
 */
package com.beldatro.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.level.Level;

/** Spider with more bite — vanilla spider + stats (vanilla spider wall-climb retained). */
public class GiantSpiderEntity extends Spider {
    public GiantSpiderEntity(EntityType<? extends Spider> t, Level l) {
        super(t, l);
        this.xpReward = 14;
    }
    public static AttributeSupplier.Builder attrs() {
        return Spider.createAttributes().add(Attributes.MAX_HEALTH, 38).add(Attributes.ATTACK_DAMAGE, 5);
    }
}
