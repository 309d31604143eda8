// Stand-in for the game's EntityRendererProvider: makes an entity's renderer from the baking context.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context ctx);

    class Context {
        private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers;

        public Context(Map<ModelLayerLocation, Supplier<LayerDefinition>> layers) { this.layers = layers; }

        /** Bakes a registered layer; the game's own layers bake to an empty part here. */
        public ModelPart bakeLayer(ModelLayerLocation loc) {
            Supplier<LayerDefinition> d = layers.get(loc);
            if (d == null && loc.model().getNamespace().equals("minecraft")) return new ModelPart(Map.of(), PartPose.ZERO);
            if (d == null) throw new IllegalArgumentException("No model for layer " + loc);
            return d.get().bakeRoot();
        }
    }
}
