/*
 * Keeps a camera yaw and pitch apart from the player's own rotation and uses them to steer the
 * player in the RELATIVE camera mode. Each tick and each movement-input call first checks
 * isRelativeThirdPerson, seeds the camera angles once from the player through syncToEntity, then
 * picks a state. In RELAXED the input becomes a forward push along a smoothed direction while the
 * body turns toward it; in COMBAT the player faces where the crosshair or camera points; in
 * VEHICLE the head follows the camera. All state is static and shared across calls, and reset
 * clears it so the next sync reseeds it from the entity.
 */
package com.elralor.camerasystem.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10255;
import net.minecraft.class_1297;
import net.minecraft.class_1688;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public final class CameraRelativeMovement {

	private static final float MIN_PITCH = -89.0F;
	private static final float MAX_PITCH = 89.0F;
	private static final double EPSILON = 1.0e-6;

	/**
	 * Set by syncToEntity and cleared only by reset, so yaw and pitch are copied from the entity
	 * once per reset and then driven by mouse input alone.
	 */
	private static boolean initialized = false;
	private static float yaw;
	private static float pitch;

	/**
	 * Smoothed relaxed input kept between calls; relaxedInputReady false means the next input is
	 * taken as is instead of blended.
	 */
	private static float relaxedInputX = 0.0F;
	private static float relaxedInputY = 0.0F;
	private static boolean relaxedInputReady = false;

	/**
	 * Set by beginReturnToStandard and cleared by updateReturnToStandard once both angles are
	 * within 0.35 degrees of the entity's.
	 */
	private static boolean returningToStandard = false;

	/**
	 * Ticks left before COMBAT ends after the last attack or use input; any value above zero keeps
	 * state() in COMBAT.
	 */
	private static int combatTicks = 0;
	/**
	 * Ticks left in the combat entry blend, during which the player turns gradually and relaxed
	 * movement input is zeroed.
	 */
	private static int combatEnterBlendTicks = 0;

	private CameraRelativeMovement() {
	}

	public static void reset() {
		initialized = false;
		returningToStandard = false;
		combatTicks = 0;
		combatEnterBlendTicks = 0;
		resetRelaxedInputSmoothing();
	}

	/**
	 * True only when the mode is RELATIVE, the client, its field_1690 and its field_1724 are
	 * non-null, method_31044().method_31034() is false, and the player is not riding a
	 * class_10255.
	 */
	public static boolean isRelativeThirdPerson(class_310 client) {
		if (CameraMode.current() != CameraMode.RELATIVE) {
			return false;
		}

		if (client == null || client.field_1690 == null || client.field_1724 == null) {
			return false;
		}

		if (client.field_1690.method_31044().method_31034()) {
			return false;
		}

		if (isBoatVehicle(client)) {
			return false;
		}

		return true;
	}

	/**
	 * Checks run in priority order: anything outside relative third person is RELAXED, riding a
	 * class_1688 is VEHICLE even while combat input is held, and only then is combat checked.
	 */
	public static CameraRelativeState state(class_310 client) {
		if (!isRelativeThirdPerson(client)) {
			return CameraRelativeState.RELAXED;
		}

		if (isMinecartVehicle(client)) {
			return CameraRelativeState.VEHICLE;
		}

		if (isCombatInputDown(client) || combatTicks > 0 || CameraRelativeTargeting.isProjectileAimReady(client)) {
			return CameraRelativeState.COMBAT;
		}

		return CameraRelativeState.RELAXED;
	}

	private static boolean isBoatVehicle(class_310 client) {
		if (client == null || client.field_1724 == null) {
			return false;
		}

		class_1297 vehicle = client.field_1724.method_5854();
		return vehicle instanceof class_10255;
	}

	private static boolean isMinecartVehicle(class_310 client) {
		if (client == null || client.field_1724 == null) {
			return false;
		}

		class_1297 vehicle = client.field_1724.method_5854();
		return vehicle instanceof class_1688;
	}

	public static void beginReturnToStandard() {
		returningToStandard = true;
	}

	public static boolean isReturningToStandard() {
		return returningToStandard;
	}

	/**
	 * Returns true for every call made while a return is in progress, including the call that
	 * finishes it, so callers know the camera angles were overwritten this frame.
	 */
	public static boolean updateReturnToStandard(class_1297 entity) {
		if (!returningToStandard || entity == null) {
			return false;
		}

		CameraConfig config = CameraConfig.get();

		float targetYaw = entity.method_36454();
		float targetPitch = entity.method_36455();

		// Smoothing is used only when enabled and strictly between 0 and 1; otherwise the factor
		// is 1 and the camera jumps to the entity's angles in a single call.
		float factor = config.smoothingEnabled && config.smoothing > 0.0 && config.smoothing < 1.0 ? (float) config.smoothing : 1.0F;

		yaw = lerpDegrees(yaw, targetYaw, factor);
		pitch = lerp(pitch, targetPitch, factor);

		float yawDifference = Math.abs(wrapDegrees(targetYaw - yaw));
		float pitchDifference = Math.abs(targetPitch - pitch);

		if (yawDifference <= 0.35F && pitchDifference <= 0.35F) {
			yaw = targetYaw;
			pitch = targetPitch;
			returningToStandard = false;
		}

		return true;
	}

	/**
	 * One-shot per reset: later calls return at once so they never overwrite camera angles already
	 * moved by the mouse.
	 */
	public static void syncToEntity(class_1297 entity) {
		if (initialized || entity == null) {
			return;
		}

		yaw = entity.method_36454();
		pitch = entity.method_36455();
		initialized = true;
	}

	public static float yaw() {
		return yaw;
	}

	public static float pitch() {
		return pitch;
	}

	public static void applyMouseMovement(class_310 client, double deltaX, double deltaY) {
		if (!isRelativeThirdPerson(client)) {
			return;
		}

		if (client.field_1724 == null) {
			return;
		}

		syncToEntity(client.field_1724);

		CameraConfig config = CameraConfig.get();
		double sensitivity = config.relative.mouseSensitivity;

		// Yaw wraps into [-180, 180) and pitch is clamped to ±89; for example, pitch 88 plus a
		// scaled delta of 5 gives 89.
		yaw = wrapDegrees(yaw + (float) (deltaX * sensitivity));
		pitch = clampPitch(pitch + (float) (deltaY * sensitivity));
	}

	/**
	 * Arms combat at once instead of waiting for the next tick's updateCombatTimer, with the same
	 * rule that the entry blend is armed only when combat was not already running.
	 */
	public static void startCombatImmediately(class_310 client) {
		if (!isRelativeThirdPerson(client) || client == null || client.field_1724 == null || client.field_1755 != null) {
			return;
		}

		class_746 player = client.field_1724;
		syncToEntity(player);

		CameraRelativeState currentState = state(client);
		if (currentState == CameraRelativeState.VEHICLE) {
			syncVehicleHeadToCamera(player);
			return;
		}

		if (combatTicks <= 0) {
			combatEnterBlendTicks = combatEnterBlendTicksConfig();
		}

		combatTicks = combatDurationTicks();
		syncPlayerCombatAimToCamera(player);
	}

	/**
	 * Returns the movement vector the player should use: unchanged outside relative mode or when
	 * player is null, sideways input dropped in a minecart, zero during the combat entry blend,
	 * and a camera-relative forward push in RELAXED.
	 */
	public static class_241 adjustMovementInput(class_746 player, class_241 movement) {
		class_310 client = class_310.method_1551();

		if (!isRelativeThirdPerson(client)) {
			return movement;
		}

		if (player == null) {
			return movement;
		}

		syncToEntity(player);

		CameraRelativeState currentState = state(client);
		if (currentState == CameraRelativeState.VEHICLE) {
			syncVehicleHeadToCamera(player);

			if (isMinecartVehicle(client)) {
				return minecartMovementInput(movement);
			}

			return movement;
		}

		if (currentState == CameraRelativeState.COMBAT) {
			resetRelaxedInputSmoothing();
			syncPlayerCombatAimToCamera(player);

			if (isCombatEntering()) {
				return new class_241(0.0F, 0.0F);
			}

			return movement;
		}

		class_241 adjustedMovement = adjustRelaxedMovement(player, movement);
		forceRelativeSprint(client, player, movement);

		return adjustedMovement;
	}

	private static class_241 minecartMovementInput(class_241 movement) {
		// Keeps only field_1342 and drops the sideways field_1343.
		return new class_241(0.0F, movement.field_1342);
	}

	/**
	 * Turns the body toward the camera-relative input direction and returns pure forward input, so
	 * the turn, not the vector, steers the player.
	 */
	private static class_241 adjustRelaxedMovement(
		class_746 player,
		class_241 movement
	) {
		float originalInputX = movement.field_1343;
		float originalInputY = movement.field_1342;

		double originalLengthSqr = originalInputX * originalInputX + originalInputY * originalInputY;
		// No input resets smoothing so the next press starts from its own direction rather than
		// blending from a stale one.
		if (originalLengthSqr < EPSILON) {
			resetRelaxedInputSmoothing();
			return movement;
		}

		/*
		 * Movimiento curvo:
		 * En vez de dar un giro brusco, suavizamos la dirección del input.
		 */
		class_241 smoothedMovement = smoothRelaxedMovementInput(movement);

		float inputX = smoothedMovement.field_1343;
		float inputY = smoothedMovement.field_1342;

		double inputLengthSqr = inputX * inputX + inputY * inputY;
		if (inputLengthSqr < EPSILON) {
			return movement;
		}

		// Horizontal unit vectors for camera yaw and yaw minus 90, which the input's field_1342
		// and field_1343 scale to build a world direction.
		class_243 cameraForward = horizontal(class_243.method_1030(0.0F, yaw));
		class_243 cameraLeft = horizontal(class_243.method_1030(0.0F, yaw - 90.0F));

		if (cameraForward.method_1027() < EPSILON || cameraLeft.method_1027() < EPSILON) {
			return movement;
		}

		class_243 desiredWorldDirection = cameraForward
			.method_1021(inputY)
			.method_1019(cameraLeft.method_1021(inputX));

		if (desiredWorldDirection.method_1027() < EPSILON) {
			return movement;
		}

		desiredWorldDirection = horizontal(desiredWorldDirection);

		float movementYaw = yawFromHorizontalDirection(desiredWorldDirection);

		/*
		 * Curva más suave del cuerpo:
		 * el cuerpo se acerca gradualmente a la dirección de movimiento.
		 */
		setPlayerYawSmooth(player, movementYaw);

		// Speed comes from the unsmoothed input, capped at 1: a diagonal (1, 1) has length about
		// 1.414 and becomes 1, so smoothing changes direction but not pace.
		float speed = (float) Math.sqrt(originalLengthSqr);
		if (speed > 1.0F) {
			speed = 1.0F;
		}

		return new class_241(0.0F, speed);
	}

	private static class_241 smoothRelaxedMovementInput(class_241 movement) {
		CameraConfig config = CameraConfig.get();

		// The factor falls back to 0.35 when at or below 0, caps at 1, then is raised to at least
		// 0.25; a configured 0.1 therefore becomes 0.25.
		float factor = (float) config.relative.movementTurnSmoothing;
		if (factor <= 0.0F) {
			factor = 0.35F;
		}

		if (factor > 1.0F) {
			factor = 1.0F;
		}

		factor = Math.max(0.25F, factor);

		if (!relaxedInputReady) {
			relaxedInputX = movement.field_1343;
			relaxedInputY = movement.field_1342;
			relaxedInputReady = true;
		} else {
			// Blending each axis separately: from (0, 1) toward (1, 0) at factor 0.5 gives (0.5,
			// 0.5), length squared 0.5, which stays unscaled.
			relaxedInputX = lerp(relaxedInputX, movement.field_1343, factor);
			relaxedInputY = lerp(relaxedInputY, movement.field_1342, factor);
		}

		double lengthSqr = relaxedInputX * relaxedInputX + relaxedInputY * relaxedInputY;

		/*
		 * Importante:
		 * No normalizamos hacia 1 porque eso volvería a tirones/digital.
		 * Solo limitamos diagonal extrema.
		 */
		if (lengthSqr > 1.0) {
			double length = Math.sqrt(lengthSqr);
			relaxedInputX /= (float) length;
			relaxedInputY /= (float) length;
		}

		return new class_241(relaxedInputX, relaxedInputY);
	}

	private static void resetRelaxedInputSmoothing() {
		relaxedInputX = 0.0F;
		relaxedInputY = 0.0F;
		relaxedInputReady = false;
	}

	/**
	 * Per-tick driver: riding a class_10255 clears combat and smoothing even outside relative
	 * mode, and nothing else runs while field_1755 is non-null.
	 */
	public static void tick(class_310 client) {
		if (isBoatVehicle(client)) {
			combatTicks = 0;
			combatEnterBlendTicks = 0;
			resetRelaxedInputSmoothing();
			return;
		}

		if (!isRelativeThirdPerson(client)) {
			return;
		}

		if (client.field_1724 == null || client.field_1755 != null) {
			return;
		}

		class_746 player = client.field_1724;
		syncToEntity(player);

		// The timer is refreshed before state() is read so input pressed this tick already counts
		// as COMBAT.
		updateCombatTimer(client);

		CameraRelativeState currentState = state(client);

		if (currentState == CameraRelativeState.VEHICLE) {
			combatTicks = 0;
			combatEnterBlendTicks = 0;
			resetRelaxedInputSmoothing();
			syncVehicleHeadToCamera(player);
			return;
		}

		if (currentState == CameraRelativeState.COMBAT) {
			resetRelaxedInputSmoothing();
			syncPlayerCombatAimToCamera(player);
			// The blend counter drops after aiming, so the turn on this tick still uses the blend
			// factor.
			tickCombatEnterBlend();
			return;
		}

		// RELAXED eases the pitch toward level; for example, pitch 30 at factor 0.35 becomes 19.5.
		resetRelaxedHeadPitch(player);
		updateRelativeSprint(client, player);
	}

	private static void syncVehicleHeadToCamera(class_746 player) {
		if (player == null) {
			return;
		}

		syncToEntity(player);

		player.method_36456(yaw);
		player.method_5847(yaw);
		player.method_36457(pitch);
	}

	/**
	 * Held combat input or a ready projectile aim refreshes the full duration each tick; otherwise
	 * the counter falls by one, so with 5 seconds combat ends 100 ticks after release.
	 */
	private static void updateCombatTimer(class_310 client) {
		boolean projectileAimReady = CameraRelativeTargeting.isProjectileAimReady(client);

		if (isCombatInputDown(client) || projectileAimReady) {
			// The entry blend is re-armed only when combat was not already running, so holding
			// input does not restart the gradual turn.
			if (combatTicks <= 0) {
				combatEnterBlendTicks = combatEnterBlendTicksConfig();
			}

			combatTicks = combatDurationTicks();
			return;
		}

		if (combatTicks > 0) {
			combatTicks--;
		}
	}

	private static boolean isCombatEntering() {
		return combatEnterBlendTicks > 0;
	}

	private static void tickCombatEnterBlend() {
		if (combatEnterBlendTicks > 0) {
			combatEnterBlendTicks--;
		}
	}

	private static int combatDurationTicks() {
		CameraConfig config = CameraConfig.get();

		double seconds = config.relative.combatDurationSeconds;
		if (!Double.isFinite(seconds)) {
			seconds = 5.0;
		}

		seconds = Math.max(0.0, Math.min(30.0, seconds));

		// Combat length runs 0 to 30 seconds at 20 ticks per second. Example: 5 s gives 100 ticks,
		// and a non-finite value also gives 100. At least 1 tick, so that combat held at 0 s counts
		// as started and the enter blend is not re-armed every tick.
		return Math.max(1, (int) Math.round(seconds * 20.0));
	}

	private static int combatEnterBlendTicksConfig() {
		CameraConfig config = CameraConfig.get();

		Integer ticksValue = config.relative.combatEnterBlendTicks;
		// Null falls back to 5 ticks; the result is clamped to 0 through 20.
		int ticks = ticksValue == null ? 5 : ticksValue;

		return Math.max(0, Math.min(20, ticks));
	}

	private static float combatEnterTurnFactorConfig() {
		CameraConfig config = CameraConfig.get();

		Double factorValue = config.relative.combatEnterTurnFactor;
		// Null or non-finite falls back to 0.35; the result is clamped to 0.05 through 1.
		double factor = factorValue == null ? 0.35 : factorValue;

		if (!Double.isFinite(factor)) {
			factor = 0.35;
		}

		factor = Math.max(0.05, Math.min(1.0, factor));

		return (float) factor;
	}

	private static boolean isCombatInputDown(class_310 client) {
		if (client == null || client.field_1690 == null) {
			return false;
		}

		return client.field_1690.field_1886.method_1434() || client.field_1690.field_1904.method_1434();
	}

	private static void updateRelativeSprint(class_310 client, class_746 player) {
		// Moving means at least one of the four comp_ flags on field_54155 is set.
		boolean moving = player.field_3913 != null
			&& player.field_3913.field_54155 != null
			&& (player.field_3913.field_54155.comp_3159()
			|| player.field_3913.field_54155.comp_3160()
			|| player.field_3913.field_54155.comp_3161()
			|| player.field_3913.field_54155.comp_3162());

		if (!moving) {
			return;
		}

		if (client.field_1690.field_1867.method_1434()) {
			player.method_5728(true);
		}
	}

	/**
	 * Checks the unsmoothed input so sprint is requested as soon as a key is pressed, while
	 * smoothing is still turning the direction.
	 */
	private static void forceRelativeSprint(
		class_310 client,
		class_746 player,
		class_241 originalMovement
	) {
		if (client == null || client.field_1690 == null || player == null) {
			return;
		}

		if (state(client) != CameraRelativeState.RELAXED) {
			return;
		}

		if (!client.field_1690.field_1867.method_1434()) {
			return;
		}

		double movementLengthSqr = originalMovement.field_1343 * originalMovement.field_1343
			+ originalMovement.field_1342 * originalMovement.field_1342;

		if (movementLengthSqr < EPSILON) {
			return;
		}

		player.method_5728(true);
	}

	public static void syncPlayerAimToCamera(class_746 player) {
		if (player == null) {
			return;
		}

		syncToEntity(player);

		player.method_36456(yaw);
		player.method_5847(yaw);
		player.method_36457(pitch);
	}

	private static void syncPlayerCombatAimToCamera(class_746 player) {
		if (player == null) {
			return;
		}

		syncToEntity(player);

		class_310 client = class_310.method_1551();

		// Aims at the crosshair rotation when one is available, otherwise at the camera angles.
		float targetYaw = yaw;
		float targetPitch = pitch;

		CameraRelativeTargeting.AimRotation aimRotation =
			CameraRelativeTargeting.aimRotationFromCrosshair(client, 1.0F);

		if (aimRotation != null) {
			targetYaw = aimRotation.yaw();
			targetPitch = aimRotation.pitch();
		}

		boolean projectileAimReady = CameraRelativeTargeting.isProjectileAimReady(client);

		if (combatEnterBlendTicks > 0) {
			float factor = combatEnterTurnFactorConfig();

			// With factor 0.35, player yaw 0 and target 100 give 35 on this tick; within 0.35
			// degrees the angle snaps to the target.
			float newYaw = lerpDegrees(player.method_36454(), targetYaw, factor);
			float newPitch = lerp(player.method_36455(), targetPitch, factor);

			if (Math.abs(wrapDegrees(targetYaw - newYaw)) <= 0.35F) {
				newYaw = targetYaw;
			}

			if (Math.abs(targetPitch - newPitch) <= 0.35F) {
				newPitch = targetPitch;
			}

			player.method_36456(newYaw);

			// method_5847 is left untouched while a projectile aim is ready, so only method_36456
			// and method_36457 follow the aim then.
			if (!projectileAimReady) {
				player.method_5847(newYaw);
			}

			player.method_36457(newPitch);
			return;
		}

		player.method_36456(targetYaw);

		if (!projectileAimReady) {
			player.method_5847(targetYaw);
		}

		player.method_36457(targetPitch);
	}

	private static void setPlayerYaw(class_746 player, float newYaw) {
		player.method_36456(newYaw);
	}

	private static void setPlayerYawSmooth(class_746 player, float targetYaw) {
		CameraConfig config = CameraConfig.get();

		float factor = (float) config.relative.movementTurnSmoothing;
		if (factor <= 0.0F) {
			factor = 0.35F;
		}

		if (factor > 1.0F) {
			factor = 1.0F;
		}

		float currentYaw = player.method_36454();
		// Eases along the shorter arc and snaps within 0.35 degrees so the yaw settles exactly on
		// the target instead of approaching it forever.
		float newYaw = lerpDegrees(currentYaw, targetYaw, factor);

		float difference = Math.abs(wrapDegrees(targetYaw - newYaw));
		if (difference <= 0.35F) {
			newYaw = targetYaw;
		}

		setPlayerYaw(player, newYaw);
	}

	private static void resetRelaxedHeadPitch(class_746 player) {
		CameraConfig config = CameraConfig.get();

		float factor = (float) config.relative.movementTurnSmoothing;
		if (factor <= 0.0F) {
			factor = 0.35F;
		}

		if (factor > 1.0F) {
			factor = 1.0F;
		}

		float currentPitch = player.method_36455();
		float newPitch = lerp(currentPitch, 0.0F, factor);

		if (Math.abs(newPitch) <= 0.35F) {
			newPitch = 0.0F;
		}

		player.method_36457(newPitch);
	}

	private static float yawFromHorizontalDirection(class_243 direction) {
		// Inverts the camera-forward vector into a yaw: direction (-1, 0, 0) gives atan2(1, 0),
		// which is 90 degrees.
		return wrapDegrees((float) Math.toDegrees(Math.atan2(-direction.field_1352, direction.field_1350)));
	}

	private static class_243 horizontal(class_243 vector) {
		class_243 horizontal = new class_243(vector.field_1352, 0.0, vector.field_1350);

		// Near-zero horizontal vectors return field_1353 instead of being normalized.
		if (horizontal.method_1027() < EPSILON) {
			return class_243.field_1353;
		}

		return horizontal.method_1029();
	}

	private static float lerp(float current, float target, float factor) {
		return current + (target - current) * factor;
	}

	/**
	 * Interpolates along the shorter arc: from 170 to -170 the wrapped difference is 20, so factor
	 * 0.5 gives 180, which wraps to -180.
	 */
	private static float lerpDegrees(float current, float target, float factor) {
		float difference = wrapDegrees(target - current);
		return wrapDegrees(current + difference * factor);
	}

	private static float clampPitch(float value) {
		return Math.max(MIN_PITCH, Math.min(MAX_PITCH, value));
	}

	/**
	 * Maps any angle into [-180, 180): 190 becomes -170 and -190 becomes 170.
	 */
	private static float wrapDegrees(float value) {
		value %= 360.0F;

		if (value >= 180.0F) {
			value -= 360.0F;
		}

		if (value < -180.0F) {
			value += 360.0F;
		}

		return value;
	}
}
