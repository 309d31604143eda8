// Stand-in for the game's WolfRenderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;

public class WolfRenderer extends MobRenderer<Wolf, HumanoidModel<Wolf>> {
    /**
     * Uses the player-shaped model where the game uses its wolf model.
     */
    public WolfRenderer(EntityRendererProvider.Context ctx) { super(ctx, new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER)), 0.5F); }

    @Override
    public ResourceLocation getTextureLocation(Wolf entity) { return ResourceLocation.withDefaultNamespace("textures/entity/wolf/wolf.png"); }
}
