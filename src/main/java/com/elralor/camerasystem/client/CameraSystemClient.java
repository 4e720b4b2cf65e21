/*
 * Client entry point that loads the camera config, resets position smoothing and relative-movement
 * state, then registers keybinds, in that order.
 */
package com.elralor.camerasystem.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class CameraSystemClient implements ClientModInitializer {

    public static final String MOD_ID = "camerasystem";

    @Override
    public void onInitializeClient() {
        CameraConfig.load();
        CameraPosition.resetSmoothing();
        CameraRelativeMovement.reset();
        CameraKeybinds.register();
    }
}
