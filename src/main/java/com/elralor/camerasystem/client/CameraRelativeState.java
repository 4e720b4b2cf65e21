/*
 * Three states that CameraRelativeMovement.state picks to drive movement handling.
 */
package com.elralor.camerasystem.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum CameraRelativeState {
	RELAXED,
	COMBAT,
	VEHICLE
}
