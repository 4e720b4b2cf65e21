package com.elralor.camerasystem.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;

/**
 * Smooths the eye-height pivot of the local player in third person, using the shared
 * {@link CameraConfig#smoothing} factor.
 */
@Environment(EnvType.CLIENT)
public final class CameraPivotSmoothing {

    private static boolean ready = false;
    private static int lastEntityId = Integer.MIN_VALUE;
    private static double currentEyeHeight = 0.0;

    private CameraPivotSmoothing() {}

    /** Returns the eye/pivot position with an optionally smoothed eye-height. */
    public static class_243 smoothedEyePosition(class_1297 entity, float tickProgress) {
        if (entity == null) {
            reset();
            return class_243.field_1353;
        }

        class_243 bodyPos = entity.method_30950(tickProgress);
        double targetEyeHeight = entity.method_5751();

        // Any frame that is not smoothed clears the state, so the next smoothed frame seeds
        // straight from the target instead of easing from a stale height.
        if (!shouldSmooth(entity)) {
            reset();
            return bodyPos.method_1031(0.0, targetEyeHeight, 0.0);
        }

        CameraConfig config = CameraConfig.get();

        // With smoothing off or out of range, the height tracks the target exactly. State stays
        // seeded, so turning smoothing on causes no jump.
        if (!config.smoothingEnabled || config.smoothing <= 0.0 || config.smoothing >= 1.0) {
            currentEyeHeight = targetEyeHeight;
            ready = true;
            lastEntityId = entity.method_5628();
            return bodyPos.method_1031(0.0, currentEyeHeight, 0.0);
        }

        // First frame or a different entity: seed directly from the target.
        if (!ready || lastEntityId != entity.method_5628()) {
            currentEyeHeight = targetEyeHeight;
            ready = true;
            lastEntityId = entity.method_5628();
            return bodyPos.method_1031(0.0, currentEyeHeight, 0.0);
        }

        // Move the eye height a fixed fraction of the remaining gap toward the target.
        double factor = config.smoothing;
        // Easing is per call, not per unit time: with factor 0.16, a gap of 1.0 shrinks to 0.84
        // after one call.
        currentEyeHeight += (targetEyeHeight - currentEyeHeight) * factor;

        // Snapping lets the easing finish after a set number of calls: the 1.0 gap above drops
        // below 0.001 after 40 calls.
        if (Math.abs(targetEyeHeight - currentEyeHeight) < 0.001) {
            currentEyeHeight = targetEyeHeight;
        }

        return bodyPos.method_1031(0.0, currentEyeHeight, 0.0);
    }

    public static void reset() {
        ready = false;
        lastEntityId = Integer.MIN_VALUE;
        currentEyeHeight = 0.0;
    }

    /** Smoothing applies only to the local player while not in first person. */
    private static boolean shouldSmooth(class_1297 entity) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || client.field_1690 == null) {
            return false;
        }
        if (entity != client.field_1724) {
            return false;
        }
        return !client.field_1690.method_31044().method_31034();
    }
}
