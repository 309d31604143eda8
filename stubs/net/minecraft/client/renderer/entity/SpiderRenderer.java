// Stand-in for the game's SpiderRenderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Spider;

public class SpiderRenderer<T extends Spider> extends MobRenderer<T, HumanoidModel<T>> {
    /**
     * Uses the player-shaped model where the game uses its spider model.
     */
    public SpiderRenderer(EntityRendererProvider.Context ctx) { super(ctx, new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER)), 0.8F); }

    @Override
    public ResourceLocation getTextureLocation(T entity) { return ResourceLocation.withDefaultNamespace("textures/entity/spider/spider.png"); }
}
