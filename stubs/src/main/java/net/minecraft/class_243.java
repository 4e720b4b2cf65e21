// Minecraft stand-in (not the game): Vec3d, an immutable 3D vector.
package net.minecraft;

import java.util.Locale;

public class class_243 {
    public static final class_243 field_1353 = new class_243(0.0, 0.0, 0.0);

    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    /** The look vector of a rotation: yaw 0 faces +z, yaw 90 faces -x, positive pitch looks down. */
    public static class_243 method_1030(float pitch, float yaw) {
        // Uses double Math.sin and Math.cos, so the low digits can differ from the game's, which
        // works in float through MathHelper's sine table.
        double pitchRadians = Math.toRadians(pitch);
        double yawRadians = Math.toRadians(yaw);
        double horizontal = Math.cos(pitchRadians);
        return new class_243(-Math.sin(yawRadians) * horizontal, -Math.sin(pitchRadians), Math.cos(yawRadians) * horizontal);
    }

    public class_243 method_1031(double x, double y, double z) {
        return new class_243(this.field_1352 + x, this.field_1351 + y, this.field_1350 + z);
    }

    public class_243 method_1019(class_243 other) {
        return method_1031(other.field_1352, other.field_1351, other.field_1350);
    }

    public class_243 method_1020(class_243 other) {
        return method_1031(-other.field_1352, -other.field_1351, -other.field_1350);
    }

    public class_243 method_1021(double scale) {
        return new class_243(this.field_1352 * scale, this.field_1351 * scale, this.field_1350 * scale);
    }

    public double method_1027() {
        return this.field_1352 * this.field_1352 + this.field_1351 * this.field_1351 + this.field_1350 * this.field_1350;
    }

    public double method_1033() {
        return Math.sqrt(method_1027());
    }

    public double method_1025(class_243 other) {
        return method_1020(other).method_1027();
    }

    public double method_1022(class_243 other) {
        return Math.sqrt(method_1025(other));
    }

    public class_243 method_1029() {
        double length = method_1033();
        return length < 1.0E-5 ? field_1353 : method_1021(1.0 / length);
    }

    @Override
    public String toString() {
        // The game prints (x, y, z) at full precision, while this stub prints three decimals.
        return String.format(Locale.ROOT, "%.3f %.3f %.3f", this.field_1352, this.field_1351, this.field_1350);
    }
}
