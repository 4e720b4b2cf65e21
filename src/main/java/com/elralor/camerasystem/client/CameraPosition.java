package com.elralor.camerasystem.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1496;
import net.minecraft.class_310;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public enum CameraPosition {
    CLOSE("Close"),
    MEDIUM("Medium"),
    WIDE("Wide"),
    DISTANT("Distant");

    private final String displayName;

    private static boolean smoothingReady = false;
    private static double currentX = 0.0;
    private static double currentY = 0.0;
    private static double currentZ = 4.0;

    CameraPosition(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return this.displayName;
    }

    public static CameraPosition current() {
        CameraConfig config = CameraConfig.get();

        int index = config.selectedPresetIndex;

        // An out-of-range saved index falls back to the first preset, and the repair is saved at
        // once.
        if (index < 0 || index >= values().length) {
            index = 0;
            config.selectedPresetIndex = index;
            CameraConfig.save();
        }

        return values()[index];
    }

    public static void cycle() {
        next();
    }

    /** Cycles to the next preset (wraps). Persisted to config. */
    public static void next() {
        CameraConfig config = CameraConfig.get();
        config.selectedPresetIndex = config.selectedPresetIndex + 1;

        // Wraps past the last preset to 0: with four presets, index 3 goes to 0.
        if (config.selectedPresetIndex >= values().length) {
            config.selectedPresetIndex = 0;
        }

        CameraConfig.save();
    }

    /** Cycles to the previous preset (wraps). Persisted to config. */
    public static void previous() {
        CameraConfig config = CameraConfig.get();
        config.selectedPresetIndex = config.selectedPresetIndex - 1;

        // Wraps below 0 to the last preset, index 3.
        if (config.selectedPresetIndex < 0) {
            config.selectedPresetIndex = values().length - 1;
        }

        CameraConfig.save();
    }

    /**
     * The un-smoothed target camera offset for the current frame, with the X sign
     * resolved by {@code invertCameraX}.
     */
    public static CameraConfig.Offsets targetOffset() {
        CameraConfig config = CameraConfig.get();

        boolean bowViewActive = isBowViewActive();

        // Precedence: Bow View > Crouch View > selected preset.
        CameraConfig.Offsets raw;

        if (bowViewActive) {
            raw = config.bowView;
        } else if (isCrouchViewActive()) {
            raw = config.crouchView;
        } else {
            raw = config.getOffset(current());
        }

        // Working copies, so the additions below never change the stored config offsets.
        double x = raw.x, y = raw.y, z = raw.z;

        // Horse View is added on top of the base offsets while riding, except in Bow View.
        if (!bowViewActive && isHorseViewActive()) {
            x += config.horseView.x;
            y += config.horseView.y;
            z += config.horseView.z;
        }

        // Fall dolly: extra pull-back while falling.
        z += CameraFallDolly.extraZ();

        // Inversion comes last, so it also flips the Horse View X added above; the fall dolly
        // changes only Z.
        if (config.invertCameraX) x = -x;

        return new CameraConfig.Offsets(x, y, z);
    }

    /**
     * Per-frame render camera offset: X is the effective camera X supplied by the caller,
     * Y/Z come from {@link #targetOffset}; all three are eased toward their targets.
     */
    public static CameraConfig.Offsets renderOffset(double effectiveTargetX) {
        CameraConfig config = CameraConfig.get();
        CameraConfig.Offsets target = targetOffset();

        // Only Y and Z of targetOffset are used here; X is the caller's value.
        double targetX = effectiveTargetX;
        double targetY = target.y;
        double targetZ = target.z;

        // With smoothing off or outside (0, 1), the offset jumps to the target. State stays
        // seeded, so enabling smoothing later causes no jump.
        if (!config.smoothingEnabled || config.smoothing <= 0.0 || config.smoothing >= 1.0) {
            currentX = targetX; currentY = targetY; currentZ = targetZ;
            smoothingReady = true;
            return new CameraConfig.Offsets(currentX, currentY, currentZ);
        }

        // smoothing is the fraction of the remaining gap closed on each call.
        double factor = config.smoothing;
        // A NaN smoothing passes both range checks above and lands here, falling back to 0.16. The
        // clamp keeps the factor within [0, 1].
        if (!Double.isFinite(factor)) {
            factor = 0.16;
        }
        factor = Math.max(0.0, Math.min(1.0, factor));

        // The first call after a reset seeds from the target, so the camera does not ease in from
        // the start values.
        if (!smoothingReady) {
            currentX = targetX;
            currentY = targetY;
            currentZ = targetZ;
            smoothingReady = true;
            return new CameraConfig.Offsets(currentX, currentY, currentZ);
        }

        currentX = currentX + (targetX - currentX) * factor;
        currentY = currentY + (targetY - currentY) * factor;
        currentZ = currentZ + (targetZ - currentZ) * factor;

        // Each axis snaps on its own once it is within 0.001 of its target, so the easing finishes
        // instead of approaching forever.
        if (Math.abs(targetX - currentX) < 0.001) currentX = targetX;
        if (Math.abs(targetY - currentY) < 0.001) currentY = targetY;
        if (Math.abs(targetZ - currentZ) < 0.001) currentZ = targetZ;

        return new CameraConfig.Offsets(currentX, currentY, currentZ);
    }

    /**
     * Resets the offset smoothing so the next {@link #renderOffset} call re-seeds from the
     * target, and resets the fall dolly.
     */
    public static void resetSmoothing() {
        // Same start values as the field initializers.
        smoothingReady = false;
        currentX = 0.0;
        currentY = 0.0;
        currentZ = 4.0;
        CameraFallDolly.reset();
    }

    // Crouch View: active while the player sneaks in third person.
    private static boolean isCrouchViewActive() {
        class_310 client = class_310.method_1551();
        // Without a client, player or options, no view override applies.
        if (client == null || client.field_1724 == null || client.field_1690 == null) {
            return false;
        }
        if (client.field_1690.method_31044().method_31034()) {
            return false;
        }
        class_746 player = client.field_1724;
        return player.method_18276();
    }

    // Horse View: active while riding a horse-like mount in third person.
    private static boolean isHorseViewActive() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || client.field_1690 == null) {
            return false;
        }
        if (client.field_1690.method_31044().method_31034()) {
            return false;
        }
        class_1297 vehicle = client.field_1724.method_5854();
        return vehicle instanceof class_1496;
    }

    // Bow View: active while a projectile aim is ready in third person.
    private static boolean isBowViewActive() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || client.field_1690 == null) {
            return false;
        }
        if (client.field_1690.method_31044().method_31034()) {
            return false;
        }
        return CameraRelativeTargeting.isProjectileAimReady(client);
    }

}
