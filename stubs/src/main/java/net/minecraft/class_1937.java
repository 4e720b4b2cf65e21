// Minecraft stand-in (not the game): World, a set of solid full blocks and a list of entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Solid blocks are only positions in a set, each treated as a full cube, so the ray walk ignores
 * the block shapes and fluid choices the game's World reads from RaycastContext. A cell counts as
 * hit whenever its position is in the set.
 */
public class class_1937 {
    public final Set<class_2338> blocks = new HashSet<>();
    public final List<class_1297> entities = new ArrayList<>();

    public void add(class_1297 entity) {
        entity.world = this;
        this.entities.add(entity);
    }

    /** Walks the ray block by block and stops at the first solid one, on the face it entered. */
    public class_3965 method_17742(class_3959 context) {
        class_243 start = context.start;
        class_243 delta = context.end.method_1020(start);
        double[] from = {start.field_1352, start.field_1351, start.field_1350};
        double[] direction = {delta.field_1352, delta.field_1351, delta.field_1350};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] next = new double[3];
        double[] each = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            cell[axis] = (int) Math.floor(from[axis]);
            step[axis] = (int) Math.signum(direction[axis]);
            each[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / direction[axis]);
            next[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY
                    : ((step[axis] > 0 ? cell[axis] + 1 : cell[axis]) - from[axis]) / direction[axis];
        }
        class_2350[][] entered = {
                {class_2350.field_11039, class_2350.field_11034},
                {class_2350.field_11033, class_2350.field_11036},
                {class_2350.field_11043, class_2350.field_11035}};
        class_2350 back = class_2350.facing(delta.method_1021(-1.0));
        class_2350 side = back;
        double progress = 0.0;
        while (true) {
            class_2338 pos = new class_2338(cell[0], cell[1], cell[2]);
            if (this.blocks.contains(pos)) {
                return new class_3965(start.method_1019(delta.method_1021(progress)), side, pos, false);
            }
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            progress = next[axis];
            if (progress > 1.0) {
                return class_3965.method_17778(context.end, back, class_2338.method_49638(context.end));
            }
            cell[axis] += step[axis];
            next[axis] += each[axis];
            side = entered[axis][step[axis] > 0 ? 0 : 1];
        }
    }
}
