/*
 * Renders any mob that also supplies a skin name and a model scale, using the player-shaped
 * humanoid model. The texture path is built from the entity's skin name and cached across all
 * instances, and the scale is applied on every render.
 */
package com.beldatro.client.render;

import com.beldatro.BeldaTro;
import com.beldatro.entity.SkinProvider;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

/** One reusable renderer for all NPCs: humanoid model + per-entity skin/scale from SkinProvider. */
public class HumanoidNpcRenderer<T extends Mob & SkinProvider> extends HumanoidMobRenderer<T, HumanoidModel<T>> {
    /**
     * Shared by every renderer instance and keyed by skin name, so each distinct name builds its
     * ResourceLocation once; entries are never removed.
     */
    private static final Map<String, ResourceLocation> CACHE = new HashMap<>();

    public HumanoidNpcRenderer(EntityRendererProvider.Context ctx) {
        // The final argument is the shadow radius.
        super(ctx, new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER)), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        // A skin name such as "guard" maps to textures/entity/guard.png in the mod's namespace via
        // BeldaTro.id.
        return CACHE.computeIfAbsent(entity.skinName(), s -> BeldaTro.id("textures/entity/" + s + ".png"));
    }

    @Override
    protected void scale(T entity, PoseStack poseStack, float partialTick) {
        // Uniform scale on all axes; a value of 1.0 leaves the model at normal size.
        float s = entity.modelScale();
        poseStack.scale(s, s, s);
    }
}
