// Minecraft stand-in (not the game): Camera, a position and a rotation with its look and left vectors.
package net.minecraft;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;
    private final Vector3f forward = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);

    /** Puts the camera at the entity's eyes with its rotation, turned round for the front view. */
    public void method_19321(class_1937 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView,
            float tickDelta) {
        // Ignores thirdPerson and area and turns round whenever inverseView is set, whereas the
        // game turns only in third person and pulls the camera back from the eyes, clipped against
        // blocks.
        if (inverseView) {
            method_19325(focusedEntity.method_36454() + 180.0F, -focusedEntity.method_36455());
        } else {
            method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
        }
        class_243 eyes = focusedEntity.method_30950(tickDelta).method_1031(0.0, focusedEntity.method_5751(), 0.0);
        method_19327(eyes.field_1352, eyes.field_1351, eyes.field_1350);
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        class_243 look = class_243.method_1030(pitch, yaw);
        this.forward.set((float) look.field_1352, (float) look.field_1351, (float) look.field_1350);
        double yawRadians = Math.toRadians(yaw);
        this.left.set((float) Math.cos(yawRadians), 0.0F, (float) Math.sin(yawRadians));
    }

    protected void method_19327(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
    }

    public Vector3fc method_19335() {
        return this.forward;
    }

    public Vector3fc method_35689() {
        return this.left;
    }

    public class_243 method_71156() {
        return this.pos;
    }

    public float yaw() {
        return this.yaw;
    }

    public float pitch() {
        return this.pitch;
    }
}
