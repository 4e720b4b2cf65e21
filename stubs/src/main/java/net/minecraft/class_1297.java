// Minecraft stand-in (not the game): Entity, a box in the world with a rotation and no physics.
package net.minecraft;

public class class_1297 {
    private static int nextId = 1;

    private final int id = nextId++;
    public class_1937 world;
    public double x;
    public double y;
    public double z;
    public final double width;
    public final double height;
    public float yaw;
    public float headYaw;
    public float pitch;
    public boolean spectator;
    public boolean sneaking;
    public boolean sprinting;
    public boolean onGround = true;
    public boolean inWater;
    public boolean inLava;
    public class_243 velocity = class_243.field_1353;
    public double field_6017;
    public class_1297 vehicle;

    public class_1297(double x, double y, double z, double width, double height) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
    }

    public int method_5628() {
        return this.id;
    }

    public class_238 box() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public double method_5751() {
        return this.height * 0.85;
    }

    /** Nothing moves between ticks here, so the interpolated position is the position. */
    public class_243 method_30950(float tickDelta) {
        return new class_243(this.x, this.y, this.z);
    }

    public class_243 method_5836(float tickDelta) {
        return method_30950(tickDelta).method_1031(0.0, method_5751(), 0.0);
    }

    public boolean method_7325() {
        return this.spectator;
    }

    public boolean method_5863() {
        return true;
    }

    public float method_36454() {
        return this.yaw;
    }

    public float method_36455() {
        return this.pitch;
    }

    /**
     * This setter, like method_36457 below, stores any float, NaN and infinities included. The
     * game's entity logs a non-finite rotation and keeps the old value.
     */
    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public void method_5847(float headYaw) {
        this.headYaw = headYaw;
    }

    /** The mouse turn: degrees added to yaw and pitch, pitch kept within -90..90. */
    public void turn(double yawDelta, double pitchDelta) {
        this.yaw += (float) yawDelta;
        this.headYaw = this.yaw;
        this.pitch = (float) Math.max(-90.0, Math.min(90.0, this.pitch + pitchDelta));
    }

    public class_1297 method_5854() {
        return this.vehicle;
    }

    public boolean method_18276() {
        return this.sneaking;
    }

    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public class_243 method_18798() {
        return this.velocity;
    }

    public boolean method_24828() {
        return this.onGround;
    }

    public boolean method_5799() {
        return this.inWater;
    }

    public boolean method_5771() {
        return this.inLava;
    }
}
