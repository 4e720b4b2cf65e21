/*
 * Holds the two camera modes, stored in CameraConfig.cameraMode; current() replaces a null stored
 * mode with STANDARD, and toggle() flips the mode, runs the resets that transition needs, then
 * saves the config.
 */
package com.elralor.camerasystem.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum CameraMode {
    STANDARD("Vanilla"),
    RELATIVE("GTA VI Style");

    private final String displayName;

    CameraMode(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return this.displayName;
    }

    public CameraMode next() {
        return switch (this) {
            case STANDARD -> RELATIVE;
            case RELATIVE -> STANDARD;
        };
    }

    public static CameraMode current() {
        CameraConfig config = CameraConfig.get();

        if (config.cameraMode == null) {
            config.cameraMode = STANDARD;
        }

        return config.cameraMode;
    }

    public static CameraMode toggle() {
        CameraConfig config = CameraConfig.get();

        CameraMode oldMode = current();
        CameraMode newMode = oldMode.next();

        // Leaving RELATIVE calls CameraRelativeMovement.beginReturnToStandard before the stored
        // mode changes.
        if (oldMode == RELATIVE && newMode == STANDARD) {
            CameraRelativeMovement.beginReturnToStandard();
        }

        // Entering RELATIVE clears relative movement and offset smoothing, so the next
        // renderOffset call re-seeds from its target.
        if (oldMode == STANDARD && newMode == RELATIVE) {
            CameraRelativeMovement.reset();
            CameraPosition.resetSmoothing();
        }

        config.cameraMode = newMode;
        CameraConfig.save();

        return config.cameraMode;
    }
}
