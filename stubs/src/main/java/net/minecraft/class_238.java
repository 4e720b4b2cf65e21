// Minecraft stand-in (not the game): Box, an axis-aligned box.
package net.minecraft;

import java.util.Optional;

public class class_238 {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public class_238(class_243 from, class_243 to) {
        this(from.field_1352, from.field_1351, from.field_1350, to.field_1352, to.field_1351, to.field_1350);
    }

    public class_238 method_1014(double value) {
        return new class_238(minX - value, minY - value, minZ - value, maxX + value, maxY + value, maxZ + value);
    }

    public boolean intersects(class_238 other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
                && minZ < other.maxZ && maxZ > other.minZ;
    }

    public boolean contains(class_243 point) {
        return point.field_1352 >= minX && point.field_1352 < maxX && point.field_1351 >= minY
                && point.field_1351 < maxY && point.field_1350 >= minZ && point.field_1350 < maxZ;
    }

    /** Where the segment from -> to first enters this box, if it does. */
    public Optional<class_243> raycast(class_243 from, class_243 to) {
        double[] start = {from.field_1352, from.field_1351, from.field_1350};
        double[] delta = {to.field_1352 - start[0], to.field_1351 - start[1], to.field_1350 - start[2]};
        double[] low = {minX, minY, minZ};
        double[] high = {maxX, maxY, maxZ};
        // If the start is inside the box, enter stays 0 and the start itself comes back, whereas
        // the game's Box.raycast only tests faces the segment crosses into and gives empty.
        double enter = 0.0;
        double leave = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9) {
                if (start[axis] < low[axis] || start[axis] > high[axis]) {
                    return Optional.empty();
                }
                continue;
            }
            double a = (low[axis] - start[axis]) / delta[axis];
            double b = (high[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(a, b));
            leave = Math.min(leave, Math.max(a, b));
            if (enter > leave) {
                return Optional.empty();
            }
        }
        return Optional.of(from.method_1019(to.method_1020(from).method_1021(enter)));
    }
}
