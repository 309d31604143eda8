// Stand-in for Blaze3D's PoseStack: keeps the scale and offset a renderer sets; nothing is drawn.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public float sx = 1, sy = 1, sz = 1, tx, ty, tz;

    public void scale(float x, float y, float z) {
        sx *= x;
        sy *= y;
        sz *= z;
    }

    public void translate(float x, float y, float z) {
        tx += x;
        ty += y;
        tz += z;
    }
}
