// Stand-in for the game's ModelLayers.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    /**
     * The only layer here, where the game's class holds many.
     */
    public static final ModelLayerLocation PLAYER = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("player"), "main");

    private ModelLayers() {}
}
