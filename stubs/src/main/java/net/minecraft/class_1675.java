// Minecraft stand-in (not the game): ProjectileUtil's entity pick along a ray.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

public final class class_1675 {
    private class_1675() {
    }

    /** The nearest other entity in the box that passes the test and whose box the ray meets within the squared distance. */
    public static class_3966 method_18075(class_1297 entity, class_243 start, class_243 end, class_238 box,
            Predicate<class_1297> predicate, double maxDistanceSquared) {
        double best = maxDistanceSquared;
        class_3966 hit = null;
        for (class_1297 other : entity.world.entities) {
            class_238 otherBox = other.box();
            if (other == entity || !otherBox.intersects(box) || !predicate.test(other)) {
                continue;
            }
            if (otherBox.contains(start)) {
                if (best >= 0.0) {
                    hit = new class_3966(other, start);
                    best = 0.0;
                }
                continue;
            }
            Optional<class_243> point = otherBox.raycast(start, end);
            if (point.isPresent() && start.method_1025(point.get()) < best) {
                hit = new class_3966(other, point.get());
                best = start.method_1025(point.get());
            }
        }
        return hit;
    }
}
