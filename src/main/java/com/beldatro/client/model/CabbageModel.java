/*
 * Builds the cabbage mesh from a head cube and two thin leaf plates. Each frame it rotates the
 * leaves in mirrored directions and moves the head up and down, driven by age alone. The
 * constructor finds the three parts by the names createBodyLayer gives them, so a renamed part
 * must be renamed in both places.
 */
package com.beldatro.client.model;

import com.beldatro.BeldaTro;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

/** A cabbage head with two leaves that flap like wings while it bobs in the air. */
public class CabbageModel<T extends Entity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(BeldaTro.id("cabbage"), "main");
    private final ModelPart root, head, leftLeaf, rightLeaf;

    public CabbageModel(ModelPart root) {
        this.root = root;
        this.head = root.getChild("head");
        this.leftLeaf = root.getChild("left_leaf");
        this.rightLeaf = root.getChild("right_leaf");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot();
        r.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4, -8, -4, 8, 8, 8), PartPose.offset(0, 20, 0));
        // Each leaf's pivot sits on a side edge of the head (x +4 or -4) and its plate reaches 6
        // pixels outward, so a zRot swings it around that edge.
        r.addOrReplaceChild("left_leaf", CubeListBuilder.create().texOffs(0, 16).addBox(0, 0, -3, 6, 1, 6), PartPose.offset(4, 14, 0));
        r.addOrReplaceChild("right_leaf", CubeListBuilder.create().texOffs(0, 23).addBox(-6, 0, -3, 6, 1, 6), PartPose.offset(-4, 14, 0));
        // The texOffs rows fit the 32x32 sheet. The 8x8x8 head uses rows 0 to 15. Each 6x1x6 leaf
        // needs 7 rows, so the leaves start at 16 and at 23, and the second leaf ends at row 29.
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Flapping reads ageInTicks, not limbSwing, so the leaves move even while the mob hovers
        // in place. The angle runs from -0.6 to 0.6 radians and repeats about every 7.9 ticks (2π
        // / 0.8).
        float flap = (float) Math.sin(ageInTicks * 0.8F) * 0.6F;
        leftLeaf.zRot = -flap;
        rightLeaf.zRot = flap;
        // The head is set from the mesh offset of 20 every frame, not added to, so it never
        // drifts. It moves one pixel either way with a period of about 31 ticks (2π / 0.2).
        head.y = 20 + (float) Math.sin(ageInTicks * 0.2F);
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
        root.render(pose, buffer, light, overlay, color);
    }
}
