/*
 * Builds a flat toad body, two eye cubes and four one-pixel-high legs, and animates only the legs
 * from the walk swing, so they rest when the mob stands still. Entries in LEGS serve as both mesh
 * names and lookup keys. Their order fixes each leg's corner, texture column and phase.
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

/** A squat toad: body, two eyes on top and four legs. ToadRenderer scales it by slime size. */
public class ToadModel<T extends Entity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(BeldaTro.id("toad"), "main");
    /**
     * Index order matters. Even indices sit at x +3 and odd ones at x -3. Indices 0 and 1 sit at z
     * -3 and 2 and 3 at z +3. Indices 0 and 3 share one phase.
     */
    private static final String[] LEGS = {"front_left_leg", "front_right_leg", "back_left_leg", "back_right_leg"};
    private final ModelPart root;
    private final ModelPart[] legs = new ModelPart[4];

    public ToadModel(ModelPart root) {
        this.root = root;
        for (int i = 0; i < 4; i++) legs[i] = root.getChild(LEGS[i]);
    }

    /** Toad textures (toad_body and toad_queen) share this 32x32 layout. */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot();
        r.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-4, -5, -4, 8, 5, 8), PartPose.offset(0, 23, 0));
        r.addOrReplaceChild("left_eye", CubeListBuilder.create().texOffs(0, 13).addBox(-3.5F, -7, -3.5F, 2, 2, 2), PartPose.offset(0, 23, 0));
        r.addOrReplaceChild("right_eye", CubeListBuilder.create().texOffs(8, 13).addBox(1.5F, -7, -3.5F, 2, 2, 2), PartPose.offset(0, 23, 0));
        for (int i = 0; i < 4; i++) {
            // Example: i = 1 gives x -3 and z -3, and i = 2 gives x 3 and z 3.
            float x = i % 2 == 0 ? 3 : -3, z = i < 2 ? -3 : 3;
            // Even legs take texture column 16 and odd legs column 20, so the two +x legs share
            // one patch and the two -x legs share the other.
            r.addOrReplaceChild(LEGS[i], CubeListBuilder.create().texOffs(16 + (i % 2) * 4, 13).addBox(-1, 0, -1, 2, 1, 2),
                    PartPose.offset(x, 23, z));
        }
        // The 8x5x8 body takes 32 by 13 texture pixels, which is why the eyes and legs start at
        // row 13.
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Diagonal legs move together, like a hop.
        for (int i = 0; i < 4; i++) {
            // A phase of π puts legs 1 and 2 half a cycle behind legs 0 and 3, so one pair swings
            // forward while the other swings back.
            float phase = (i == 0 || i == 3) ? 0 : (float) Math.PI;
            // The swing is scaled by limbSwingAmount. Standing still leaves xRot at 0, and a full
            // stride swings up to 1.2 radians either way.
            legs[i].xRot = (float) Math.cos(limbSwing * 0.6662F + phase) * 1.2F * limbSwingAmount;
        }
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
        root.render(pose, buffer, light, overlay, color);
    }
}
