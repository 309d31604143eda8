/*
 * Renders giant toads, including the queen subtype, with one model, choosing the texture by
 * subtype. On each render, scale sets the shadow radius from the toad's size and applies a
 * squash-and-stretch transform. It uses the squish value interpolated between the previous and
 * current tick.
 */
package com.beldatro.client.render;

import com.beldatro.BeldaTro;
import com.beldatro.client.model.ToadModel;
import com.beldatro.entity.Monsters;
import com.beldatro.entity.ToadQueenEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class ToadRenderer extends MobRenderer<Monsters.GiantToad, ToadModel<Monsters.GiantToad>> {
    private static final ResourceLocation TEX = BeldaTro.id("textures/entity/toad_body.png");
    private static final ResourceLocation QUEEN = BeldaTro.id("textures/entity/toad_queen.png");

    public ToadRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new ToadModel<>(ctx.bakeLayer(ToadModel.LAYER)), 0.25f);
    }

    @Override
    public ResourceLocation getTextureLocation(Monsters.GiantToad entity) {
        // Queen instances get their own texture; every other giant toad gets the body texture.
        return entity instanceof ToadQueenEntity ? QUEEN : TEX;
    }

    @Override
    protected void scale(Monsters.GiantToad toad, PoseStack poseStack, float partialTick) {
        float size = toad.getSize();
        // Shadow grows with size: size 2 gives a radius of 0.5.
        this.shadowRadius = 0.25f * size;
        poseStack.scale(0.999f, 0.999f, 0.999f);
        poseStack.translate(0.0f, 0.001f, 0.0f);
        // Squish is interpolated by partialTick and damped by size: at size 2 the divisor is 2, so
        // a squish of 1.0 becomes 0.5.
        float sq = Mth.lerp(partialTick, toad.oSquish, toad.squish) / (size * 0.5f + 1.0f);
        // With sq=0 f is 1, the resting shape; with sq=0.5 f is about 0.667, so the body is
        // 0.667*size wide and 1.5*size tall.
        float f = 1.0f / (sq + 1.0f);
        poseStack.scale(f * size, 1.0f / f * size, f * size);
    }
}
