/*
 * Groups four small renderers as nested static classes. Cabbage and Mimic pair custom baked models
 * with their own textures, Mimic choosing between two by the entity's state. GiantSpider and
 * DireWolf reuse the vanilla spider and wolf renderers and only enlarge the model, and DireWolf
 * also forces one texture. The outer class cannot be instantiated.
 */
package com.beldatro.client.render;

import com.beldatro.BeldaTro;
import com.beldatro.client.model.CabbageModel;
import com.beldatro.client.model.MimicModel;
import com.beldatro.entity.FlyingCabbageEntity;
import com.beldatro.entity.MimicEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.SpiderRenderer;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Spider;

/** Small renderers for simple mobs, bundled in one class. */
public final class SimpleRenderers {
    private SimpleRenderers() {}

    /**
     * Cabbage renderer with a single fixed texture and a 0.3 shadow radius.
     */
    public static class Cabbage extends MobRenderer<FlyingCabbageEntity, CabbageModel<FlyingCabbageEntity>> {
        private static final ResourceLocation TEX = BeldaTro.id("textures/entity/cabbage.png");
        public Cabbage(EntityRendererProvider.Context ctx) {
            super(ctx, new CabbageModel<>(ctx.bakeLayer(CabbageModel.LAYER)), 0.3f);
        }
        @Override
        public ResourceLocation getTextureLocation(FlyingCabbageEntity e) { return TEX; }
    }

    /**
     * Mimic renderer whose texture follows the entity's revealed state.
     */
    public static class Mimic extends MobRenderer<MimicEntity, MimicModel> {
        private static final ResourceLocation CLOSED = BeldaTro.id("textures/entity/mimic_closed.png");
        private static final ResourceLocation OPEN = BeldaTro.id("textures/entity/mimic_open.png");
        public Mimic(EntityRendererProvider.Context ctx) {
            super(ctx, new MimicModel(ctx.bakeLayer(MimicModel.LAYER)), 0.5f);
        }
        /**
         * Checked on every render, so a change in isRevealed swaps the appearance on the next
         * frame.
         */
        @Override
        public ResourceLocation getTextureLocation(MimicEntity e) { return e.isRevealed() ? OPEN : CLOSED; }
    }

    /**
     * Vanilla spider rendering, drawn 1.6 times larger on every axis.
     */
    public static class GiantSpider extends SpiderRenderer<Spider> {
        public GiantSpider(EntityRendererProvider.Context ctx) { super(ctx); }
        @Override
        protected void scale(Spider spider, PoseStack ps, float pt) {
            ps.scale(1.6f, 1.6f, 1.6f);
        }
    }

    public static class DireWolf extends WolfRenderer {
        /**
         * The vanilla angry wolf texture from the default namespace, returned for every wolf
         * whatever its state.
         */
        private static final ResourceLocation ANGRY = ResourceLocation.withDefaultNamespace(
                "textures/entity/wolf/wolf_angry.png");
        public DireWolf(EntityRendererProvider.Context ctx) { super(ctx); }
        @Override
        public ResourceLocation getTextureLocation(Wolf wolf) { return ANGRY; }
        @Override
        protected void scale(Wolf wolf, PoseStack ps, float pt) {
            // Enlarges the vanilla wolf model 1.5 times on every axis.
            ps.scale(1.5f, 1.5f, 1.5f);
        }
    }
}
