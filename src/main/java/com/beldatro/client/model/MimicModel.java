/*
 * Builds a chest from a base and a lid hinged at its back edge, and animates only the lid. While
 * the entity reports it is not revealed, the lid stays shut. Once revealed, the lid is held open
 * and snaps. Only "lid" is looked up by name, so that child must keep its name in the mesh.
 */
package com.beldatro.client.model;

import com.beldatro.BeldaTro;
import com.beldatro.entity.MimicEntity;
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

/** A chest base and lid. Once the mimic is revealed the lid opens and snaps. */
public class MimicModel extends EntityModel<MimicEntity> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(BeldaTro.id("mimic"), "main");
    private final ModelPart root, lid;

    public MimicModel(ModelPart root) {
        this.root = root;
        this.lid = root.getChild("lid");
    }

    /** mimic_closed and mimic_open share this 64x64 layout. */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot();
        // The base spans y 14 to 24, so its top meets the lid's pivot height of 14. Its z range of
        // -7 to 7 ends at the lid's pivot z of 7.
        r.addOrReplaceChild("base", CubeListBuilder.create().texOffs(0, 19).addBox(-7, -10, -7, 14, 10, 14), PartPose.offset(0, 24, 0));
        // The lid hinges on the back edge.
        r.addOrReplaceChild("lid", CubeListBuilder.create().texOffs(0, 0).addBox(-7, -5, -14, 14, 5, 14)
                .texOffs(0, 44).addBox(-6, 0, -13, 12, 2, 1), PartPose.offset(0, 14, 7));
        // Rows of the 64x64 sheet: the 14x5x14 lid takes rows 0 to 18, and the 14x10x14 base
        // starts at 19 and takes 24 rows, through 42. The small 12x2x1 strip on the lid sits at
        // row 44.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(MimicEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // A negative xRot lifts the lid around its back hinge. When revealed, the angle moves
        // between -0.6 and -0.9 radians, because the absolute sine adds up to 0.3, and it repeats
        // about every 6.3 ticks. Otherwise the angle is reset to 0, so the lid closes again.
        lid.xRot = entity.isRevealed() ? -0.6F - 0.3F * Math.abs((float) Math.sin(ageInTicks * 0.5F)) : 0;
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
        root.render(pose, buffer, light, overlay, color);
    }
}
