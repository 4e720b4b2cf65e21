/*
 * Produces a smoothed Z offset for the third-person camera while the player falls. extraZ()
 * fetches the client itself, computes a target from fall distance along a smoothstep curve between
 * the start and full distances, and moves the static currentExtraZ a configured fraction of the
 * way toward it on each call. The target is 0 unless the same airborne and vertical-speed
 * conditions used by the fall FOV effect hold. Whenever the effect is disabled, the client is
 * missing, or method_31034() returns true, reset() clears the state, so the offset drops straight
 * to zero instead of easing back.
 */
package com.elralor.camerasystem.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_746;

/*
 Shifts the third-person camera along Z while falling.

 Intended effect:
 - normal falling: camera stays normal
 - visible fast fall: camera gently moves
 - landing/grounded: camera returns to normal
*/
@Environment(EnvType.CLIENT)
public final class CameraFallDolly
{
    /**
     * Shared across calls. Cleared by reset(), which both this class and
     * CameraConfig.resetToDefaults call.
     */
    private static boolean initialized = false;
    private static double currentExtraZ = 0.0;

    private CameraFallDolly()
    {
    }

    public static double extraZ()
    {
        CameraConfig config = CameraConfig.get();

        if (config.fallDolly == null)
        {
            reset();
            return 0.0;
        }

        if (!config.fallDolly.enabled)
        {
            reset();
            return 0.0;
        }

        class_310 client = class_310.method_1551();

        if (client == null || client.field_1724 == null || client.field_1690 == null)
        {
            reset();
            return 0.0;
        }

        if (client.field_1690.method_31044().method_31034())
        {
            reset();
            return 0.0;
        }

        class_746 player = client.field_1724;

        // The target is computed before the initialization check, but the check only zeroes the
        // current value, so the order does not change the result.
        double targetExtraZ = calculateTargetExtraZ(player, config.fallDolly);

        if (!initialized)
        {
            currentExtraZ = 0.0;
            initialized = true;
        }

        double smoothing = config.fallDolly.smoothing;

        if (!Double.isFinite(smoothing))
        {
            smoothing = 0.08;
        }

        smoothing = clamp(smoothing, 0.01, 1.0);

        // With smoothing 0.08 and a target of -2, successive calls give -0.16, then about -0.307,
        // and keep approaching -2.
        currentExtraZ += (targetExtraZ - currentExtraZ) * smoothing;

        // The snap threshold is finer than the 0.01 used for FOV, because this value is a distance
        // in blocks.
        if (Math.abs(currentExtraZ) < 0.001)
        {
            currentExtraZ = 0.0;
        }

        return currentExtraZ;
    }

    public static void reset()
    {
        initialized = false;
        currentExtraZ = 0.0;
    }

    /**
     * With start 4, full 8 and maxExtraZ -2, a fall distance of 5 gives progress 0.25, which
     * smoothstep turns into 0.15625, so -0.3125 is returned. A negative maxExtraZ moves the camera
     * backwards, as the settings describe.
     */
    private static double calculateTargetExtraZ(
            class_746 player,
            CameraConfig.FallDollySettings settings
    )
    {
        if (player.method_24828() || player.method_5799() || player.method_5771())
        {
            return 0.0;
        }

        // Only visible in real falling / fast vertical movement.
        if (player.method_18798().field_1351 >= -0.08)
        {
            return 0.0;
        }

        double fallDistance = player.field_6017;

        double startDistance = settings.startDistance;
        double fullDistance = settings.fullDistance;
        double maxExtraZ = settings.maxExtraZ;

        if (!Double.isFinite(startDistance))
        {
            startDistance = 4.0;
        }

        if (!Double.isFinite(fullDistance))
        {
            fullDistance = 8.0;
        }

        if (!Double.isFinite(maxExtraZ))
        {
            maxExtraZ = 2.0;
        }

        startDistance = clamp(startDistance, 0.0, 64.0);
        fullDistance = clamp(fullDistance, startDistance + 1.0, 128.0);
        maxExtraZ = clamp(maxExtraZ, -16.0, 16.0);

        if (fallDistance <= startDistance)
        {
            return 0.0;
        }

        double progress = (fallDistance - startDistance) / (fullDistance - startDistance);
        progress = clamp(progress, 0.0, 1.0);

        // Smooth ease-in / ease-out.
        progress = progress * progress * (3.0 - 2.0 * progress);

        return maxExtraZ * progress;
    }

    private static double clamp(double value, double min, double max)
    {
        return Math.max(min, Math.min(max, value));
    }
}
