// Stand-in for the game's ModelPart: a baked part with its pose and children; it draws nothing.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public final class ModelPart {
    private final Map<String, ModelPart> children;
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;

    public ModelPart(Map<String, ModelPart> children, PartPose pose) {
        this.children = children;
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
    }

    public ModelPart getChild(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException("Can't find part " + name);
        return p;
    }

    /**
     * Draws nothing, unlike the game's ModelPart, which renders its cubes and children.
     */
    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
    }
}
