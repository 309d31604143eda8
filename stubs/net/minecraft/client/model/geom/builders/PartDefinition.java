// Stand-in for the game's PartDefinition: a model part's boxes, pose and child parts.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final CubeListBuilder cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(CubeListBuilder cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition d = new PartDefinition(cubes, pose);
        children.put(name, d);
        return d;
    }

    /**
     * Bakes poses and children only, ignoring the boxes and texture size that the game uses.
     */
    public ModelPart bake(int texWidth, int texHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((n, d) -> baked.put(n, d.bake(texWidth, texHeight)));
        return new ModelPart(baked, pose);
    }
}
