/*
 * Computes the field of view to use each time apply is called by adding a smoothed extra amount to
 * the given base FOV. Two targets are computed. The look-up target comes from upward pitch eased
 * with a cubic curve, and the fall target comes from fall distance eased with smoothstep. On each
 * call, each current value moves a configurable fraction of the way toward its target, and the
 * larger of the two is added. The current values and the initialized flag are static state shared
 * across calls. apply calls reset() whenever it skips the effect, so after any skip the extra FOV
 * restarts from zero instead of easing down. Settings are re-checked and clamped locally, so
 * values changed at runtime without CameraConfig.validate still stay in range.
 */
package com.elralor.camerasystem.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_746;

/*
 Adds extra FOV when the player looks mostly upward in third person.

 Goal:
 - very slow
 - very smooth
 - only affects upward angles
 - optional fall FOV
*/
@Environment(EnvType.CLIENT)
public final class CameraDynamicFov
{
    /**
     * Cleared by reset(). The first apply after a reset starts both blends from 0.
     */
    private static boolean initialized = false;
    private static double currentLookUpExtraFov = 0.0;
    private static double currentFallExtraFov = 0.0;

    private CameraDynamicFov()
    {
    }

    /*
     Returns a new FOV value based on the normal FOV.
    */
    public static double apply(
            class_310 client,
            class_4184 camera,
            double baseFov
    )
    {
        CameraConfig config = CameraConfig.get();

        if (config.dynamicFov == null)
        {
            reset();
            return baseFov;
        }

        // If any required object is missing, the base FOV passes through unchanged and the
        // smoothing state is dropped.
        if (client == null || client.field_1724 == null || client.field_1690 == null || camera == null)
        {
            reset();
            return baseFov;
        }

        // While method_31034() returns true, the effect is off and its state is cleared.
        if (client.field_1690.method_31044().method_31034())
        {
            reset();
            return baseFov;
        }

        double configuredFov = client.field_1690.method_41808().method_41753().doubleValue();
        // With a configured FOV of 70, the threshold is max(30, 52.5) = 52.5, so a base FOV of 50
        // counts as zoomed and passes through unchanged. The floor of 30 applies once the
        // configured FOV is 40 or lower.
        double zoomThreshold = Math.max(30.0, configuredFov * 0.75);

        // Leave zoomed-in FOV untouched.
        if (baseFov <= zoomThreshold)
        {
            reset();
            return baseFov;
        }

        if (!initialized)
        {
            initialized = true;
            currentLookUpExtraFov = 0.0;
            currentFallExtraFov = 0.0;
        }

        // Stays 0 when the look-up effect is disabled. The fall target is still computed below and
        // is governed only by fallEnabled.
        double lookUpTargetExtraFov = 0.0;

        if (config.dynamicFov.enabled)
        {
            float pitch = client.field_1724.method_36455();

            // In relative third person, the pitch comes from CameraRelativeMovement instead of
            // method_36455().
            if (CameraRelativeMovement.isRelativeThirdPerson(client))
            {
                pitch = CameraRelativeMovement.pitch();
            }

            lookUpTargetExtraFov = calculateLookUpExtraFov(pitch, config.dynamicFov);
        }

        double fallTargetExtraFov = calculateFallTargetExtraFov(client, config.dynamicFov);

        double lookUpSmoothing = config.dynamicFov.smoothing;
        double fallSmoothing = config.dynamicFov.fallSmoothing;

        if (!Double.isFinite(lookUpSmoothing))
        {
            lookUpSmoothing = 0.04;
        }

        if (!Double.isFinite(fallSmoothing))
        {
            fallSmoothing = 0.06;
        }

        lookUpSmoothing = clamp(lookUpSmoothing, 0.01, 1.0);
        fallSmoothing = clamp(fallSmoothing, 0.01, 1.0);

        // Moves each value a fixed fraction of the remaining gap. With smoothing 0.04 and a target
        // of 10 from 0, successive calls give 0.4, then 0.784, and so on, approaching 10 without
        // overshoot.
        currentLookUpExtraFov += (lookUpTargetExtraFov - currentLookUpExtraFov) * lookUpSmoothing;
        currentFallExtraFov += (fallTargetExtraFov - currentFallExtraFov) * fallSmoothing;

        // Snaps small residues to exactly zero, so a value decaying toward 0 actually reaches it.
        if (Math.abs(currentLookUpExtraFov) < 0.01)
        {
            currentLookUpExtraFov = 0.0;
        }

        if (Math.abs(currentFallExtraFov) < 0.01)
        {
            currentFallExtraFov = 0.0;
        }

        // Takes the larger value rather than the sum. With look-up at 6 and fall at 9, 9 is added.
        double extraFov = Math.max(currentLookUpExtraFov, currentFallExtraFov);

        return baseFov + extraFov;
    }

    public static void reset()
    {
        initialized = false;
        currentLookUpExtraFov = 0.0;
        currentFallExtraFov = 0.0;
    }

    /**
     * Only negative pitch produces extra FOV. lookUpAmount is the pitch magnitude. With start 45,
     * full 85 and max 10, a pitch of -65 gives progress 20/40 = 0.5, cubed to 0.125, so 1.25 is
     * returned. A pitch of -85 or beyond returns the full 10.
     */
    private static double calculateLookUpExtraFov(
            float pitch,
            CameraConfig.DynamicFovSettings settings
    )
    {
        if (pitch >= 0.0F)
        {
            return 0.0;
        }

        double lookUpAmount = -pitch;

        double startPitch = settings.startPitch;
        double fullPitch = settings.fullPitch;
        double maxExtraFov = settings.maxExtraFov;

        if (!Double.isFinite(startPitch))
        {
            startPitch = 45.0;
        }

        if (!Double.isFinite(fullPitch))
        {
            fullPitch = 85.0;
        }

        if (!Double.isFinite(maxExtraFov))
        {
            maxExtraFov = 10.0;
        }

        maxExtraFov = clamp(maxExtraFov, 0.0, 40.0);
        startPitch = clamp(startPitch, 0.0, 88.0);
        fullPitch = clamp(fullPitch, startPitch + 1.0, 89.0);

        if (lookUpAmount <= startPitch)
        {
            return 0.0;
        }

        double progress = (lookUpAmount - startPitch) / (fullPitch - startPitch);
        progress = clamp(progress, 0.0, 1.0);

        // Extra smooth easing.
        // Starts very gently, then becomes stronger only when looking almost upward.
        progress = progress * progress * progress;

        return maxExtraFov * progress;
    }

    /**
     * Returns 0 unless fallEnabled is set, method_24828(), method_5799() and method_5771() all
     * return false, and the field_1351 component of method_18798() is below -0.08. Beyond that,
     * field_6017 drives the ramp. With start 4, full 8 and max 12, a distance of 6 gives progress
     * 0.5, which smoothstep leaves at 0.5, so 6 is returned. A distance of 7 gives 0.75, which
     * becomes 0.84375, so about 10.13 is returned.
     */
    private static double calculateFallTargetExtraFov(
            class_310 client,
            CameraConfig.DynamicFovSettings settings
    )
    {
        if (!settings.fallEnabled)
        {
            return 0.0;
        }

        if (client == null || client.field_1724 == null)
        {
            return 0.0;
        }

        class_746 player = client.field_1724;

        if (player.method_24828() || player.method_5799() || player.method_5771())
        {
            return 0.0;
        }

        // Only visible if actually falling fast enough.
        if (player.method_18798().field_1351 >= -0.08)
        {
            return 0.0;
        }

        double fallDistance = player.field_6017;

        double startDistance = settings.fallStartDistance;
        double fullDistance = settings.fallFullDistance;
        double maxExtraFov = settings.fallMaxExtraFov;

        if (!Double.isFinite(startDistance))
        {
            startDistance = 4.0;
        }

        if (!Double.isFinite(fullDistance))
        {
            fullDistance = 8.0;
        }

        if (!Double.isFinite(maxExtraFov))
        {
            maxExtraFov = 12.0;
        }

        startDistance = clamp(startDistance, 0.0, 64.0);
        // Clamped after startDistance, so the divisor below is at least 1.
        fullDistance = clamp(fullDistance, startDistance + 1.0, 128.0);
        maxExtraFov = clamp(maxExtraFov, 0.0, 40.0);

        if (fallDistance <= startDistance)
        {
            return 0.0;
        }

        double progress = (fallDistance - startDistance) / (fullDistance - startDistance);
        progress = clamp(progress, 0.0, 1.0);

        // Smoothstep:
        // starts calm, accelerates, then eases in as it reaches max.
        progress = progress * progress * (3.0 - 2.0 * progress);

        return maxExtraFov * progress;
    }

    private static double clamp(double value, double min, double max)
    {
        return Math.max(min, Math.min(max, value));
    }
}
