/*
 * Redirects crosshair targeting and projectile aim to follow the relative third-person camera
 * instead of the player's facing. updateHitResult casts from the camera position along
 * CameraRelativeMovement's pitch and yaw, with the ray lengthened by the camera-to-eye distance.
 * It keeps the hit only if that point is also within block or entity reach of the eyes with
 * nothing in between; otherwise it stores a miss at reach distance from the eyes. It overwrites
 * client.field_1765 and field_1692, replacing any target already stored there.
 * aimRotationFromCrosshair casts up to 64 blocks from the camera and turns the eye-to-target
 * vector into a yaw and pitch.
 */
package com.elralor.camerasystem.client;

import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1675;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4184;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public final class CameraRelativeTargeting {

    /**
     * Grows the search box around the camera segment by one block on every side, so entities whose
     * boxes reach past the segment's own box are still tested.
     */
    private static final double ENTITY_PICK_MARGIN = 1.0;
    /**
     * Slack added to both reach limits: with a block reach of 4.5, hits up to 4.65 from the eyes
     * still count, so a point lying on the limit is kept.
     */
    private static final double REACH_EPSILON = 0.15;
    private static final double EPSILON = 1.0E-6;
    /**
     * Targets closer than this to the eyes keep the camera's own yaw and pitch; the squared check
     * compares against 1.5625.
     */
    private static final double MIN_PARALLAX_AIM_DISTANCE = 1.25;
    /**
     * Length of the projectile aim ray from the camera, and the distance of the fallback target
     * when that ray hits nothing.
     */
    private static final double PROJECTILE_WEAPON_AIM_RANGE = 64.0;

    private CameraRelativeTargeting() {
    }

    /**
     * True only in relative third person while the state is RELAXED or COMBAT; other states make
     * updateHitResult return without touching the target.
     */
    public static boolean shouldUseRelativeTargeting(class_310 client) {
        if (!CameraRelativeMovement.isRelativeThirdPerson(client)) {
            return false;
        }
        CameraRelativeState state = CameraRelativeMovement.state(client);
        return state == CameraRelativeState.RELAXED || state == CameraRelativeState.COMBAT;
    }

    public static boolean isProjectileAimReady(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return false;
        }
        return isProjectileAimReady(client.field_1724);
    }

    /**
     * Ready while method_6115 is true and the method_6030 stack is a bow or crossbow; otherwise
     * ready only when either hand holds a charged crossbow.
     */
    private static boolean isProjectileAimReady(class_746 player) {
        if (player == null) {
            return false;
        }
        if (player.method_6115() && isBow(player.method_6030())) {
            return true;
        }
        if (player.method_6115() && isCrossbow(player.method_6030())) {
            return true;
        }
        class_1799 mainHand = player.method_6047();
        class_1799 offHand = player.method_6079();
        return isChargedCrossbow(mainHand) || isChargedCrossbow(offHand);
    }

    public static void updateHitResult(class_310 client, float partialTick) {
        if (!shouldUseRelativeTargeting(client)) {
            return;
        }
        if (client.field_1687 == null || client.field_1724 == null || client.field_1773 == null) {
            return;
        }

        class_746 player = client.field_1724;
        class_4184 camera = client.field_1773.method_19418();

        class_243 eyeStart = player.method_5836(partialTick);
        class_243 cameraStart = camera.method_71156();
        // Uses the camera's stored pitch and yaw rather than the player's, so the ray follows the
        // crosshair even when the body faces elsewhere.
        class_243 direction = class_243.method_1030(CameraRelativeMovement.pitch(), CameraRelativeMovement.yaw());

        double blockRange = player.method_55754();
        double entityRange = player.method_55755();
        double maxRange = Math.max(blockRange, entityRange);
        // Lengthens the camera ray by the camera-to-eye gap: with reach 4.5 and the camera 4
        // blocks from the eyes the ray is 8.5 long, enough to reach a target at the edge of reach
        // in front of the player.
        double cameraExtraRange = cameraStart.method_1022(eyeStart);
        double cameraRange = maxRange + cameraExtraRange;

        class_239 cameraHit = pickFromCamera(client, player, cameraStart, direction, cameraRange);
        // A miss is stored at maxRange from the eyes along the camera direction, not from the
        // camera.
        if (cameraHit == null || cameraHit.method_17783() == class_239.class_240.field_1333) {
            applyMiss(client, eyeStart, direction, maxRange);
            return;
        }

        // The camera can see points the player cannot reach or that are hidden from the eyes;
        // these become misses, so the target is limited to what the eyes could reach.
        if (!isReachableFromEyes(client, player, eyeStart, cameraHit, blockRange, entityRange)) {
            applyMiss(client, eyeStart, direction, maxRange);
            return;
        }

        applyHitResult(client, cameraHit);
    }

    /**
     * Returns null when the world, player or field_1773 is missing, when no bow or crossbow is
     * ready, or when the target sits on the eye position.
     */
    public static AimRotation aimRotationFromCrosshair(class_310 client, float partialTick) {
        if (client == null || client.field_1687 == null || client.field_1724 == null || client.field_1773 == null) {
            return null;
        }

        class_746 player = client.field_1724;
        if (!isProjectileAimReady(player)) {
            return null;
        }

        class_4184 camera = client.field_1773.method_19418();
        class_243 eyeStart = player.method_5836(partialTick);
        class_243 cameraStart = camera.method_71156();
        class_243 cameraDirection = class_243.method_1030(CameraRelativeMovement.pitch(), CameraRelativeMovement.yaw());

        class_239 aimHit = pickFromCamera(client, player, cameraStart, cameraDirection, PROJECTILE_WEAPON_AIM_RANGE);
        class_243 target;
        // A hit aims at its location; a miss aims at the point 64 blocks along the camera ray.
        if (aimHit != null && aimHit.method_17783() != class_239.class_240.field_1333) {
            target = aimHit.method_17784();
        } else {
            target = cameraStart.method_1019(cameraDirection.method_1021(PROJECTILE_WEAPON_AIM_RANGE));
        }

        double distanceToTargetSqr = eyeStart.method_1025(target);
        // A target 1.0 from the eyes gives 1.0 squared, below 1.5625, so the parallax correction
        // is skipped and the camera rotation is used.
        if (distanceToTargetSqr < MIN_PARALLAX_AIM_DISTANCE * MIN_PARALLAX_AIM_DISTANCE) {
            return new AimRotation(CameraRelativeMovement.yaw(), CameraRelativeMovement.pitch());
        }

        class_243 directionToTarget = target.method_1020(eyeStart);
        if (directionToTarget.method_1027() < EPSILON) {
            return null;
        }

        directionToTarget = directionToTarget.method_1029();
        // Yaw is atan2(-x, z) and pitch is -asin(y) on the unit vector: facing +z gives yaw 0,
        // facing -x gives yaw 90, and straight up gives pitch -90, which clampPitch turns into
        // -89.
        float targetYaw = (float) Math.toDegrees(Math.atan2(-directionToTarget.field_1352, directionToTarget.field_1350));
        float targetPitch = (float) Math.toDegrees(-Math.asin(directionToTarget.field_1351));
        return new AimRotation(wrapDegrees(targetYaw), clampPitch(targetPitch));
    }

    private static boolean isBow(class_1799 stack) {
        return stack != null && !stack.method_7960() && stack.method_7909() instanceof class_1753;
    }

    private static boolean isCrossbow(class_1799 stack) {
        return stack != null && !stack.method_7960() && stack.method_7909() instanceof class_1764;
    }

    private static boolean isChargedCrossbow(class_1799 stack) {
        if (!isCrossbow(stack)) {
            return false;
        }
        return class_1764.method_7781(stack);
    }

    /**
     * Traces blocks first, then searches entities only up to the block hit's squared distance, so
     * an entity behind a wall is ignored; an entity hit wins over the block hit.
     */
    private static class_239 pickFromCamera(class_310 client, class_746 player, class_243 start, class_243 direction, double cameraRange) {
        class_243 end = start.method_1019(direction.method_1021(cameraRange));
        class_3965 blockHitResult = client.field_1687.method_17742(new class_3959(
            start,
            end,
            class_3959.class_3960.field_17559,
            class_3959.class_242.field_1348,
            player
        ));

        double blockDistanceSqr;
        // With no block hit, the entity search uses the full range squared.
        if (blockHitResult.method_17783() == class_239.class_240.field_1333) {
            blockDistanceSqr = cameraRange * cameraRange;
        } else {
            blockDistanceSqr = blockHitResult.method_17784().method_1025(start);
        }

        class_238 entitySearchBox = new class_238(start, end).method_1014(ENTITY_PICK_MARGIN);
        class_3966 entityHitResult = class_1675.method_18075(
            player,
            start,
            end,
            entitySearchBox,
            targetPredicate(player),
            blockDistanceSqr
        );
        if (entityHitResult != null) {
            return entityHitResult;
        }
        return blockHitResult;
    }

    private static boolean isReachableFromEyes(
        class_310 client,
        class_746 player,
        class_243 eyeStart,
        class_239 cameraHit,
        double blockRange,
        double entityRange
    ) {
        if (cameraHit instanceof class_3965 cameraBlockHit) {
            return isBlockReachableFromEyes(client, player, eyeStart, cameraBlockHit, blockRange);
        }
        if (cameraHit instanceof class_3966 cameraEntityHit) {
            return isEntityReachableFromEyes(client, player, eyeStart, cameraEntityHit, entityRange);
        }
        return false;
    }

    /**
     * Reachable when the hit is within reach plus slack from the eyes and a second trace from the
     * eyes to that point either hits nothing or stops on the same block position, since that trace
     * ends on the block's own face.
     */
    private static boolean isBlockReachableFromEyes(
        class_310 client,
        class_746 player,
        class_243 eyeStart,
        class_3965 cameraBlockHit,
        double blockRange
    ) {
        class_243 hitLocation = cameraBlockHit.method_17784();
        double maxDistance = blockRange + REACH_EPSILON;
        if (eyeStart.method_1025(hitLocation) > maxDistance * maxDistance) {
            return false;
        }

        class_3965 eyeBlockHit = client.field_1687.method_17742(new class_3959(
            eyeStart,
            hitLocation,
            class_3959.class_3960.field_17559,
            class_3959.class_242.field_1348,
            player
        ));

        if (eyeBlockHit.method_17783() == class_239.class_240.field_1333) {
            return true;
        }

        return eyeBlockHit.method_17777().equals(cameraBlockHit.method_17777());
    }

    /**
     * Entities need the reach check plus a trace from the eyes to the hit point that hits no block
     * at all.
     */
    private static boolean isEntityReachableFromEyes(
        class_310 client,
        class_746 player,
        class_243 eyeStart,
        class_3966 cameraEntityHit,
        double entityRange
    ) {
        class_243 hitLocation = cameraEntityHit.method_17784();
        double maxDistance = entityRange + REACH_EPSILON;
        if (eyeStart.method_1025(hitLocation) > maxDistance * maxDistance) {
            return false;
        }

        class_3965 blockBetween = client.field_1687.method_17742(new class_3959(
            eyeStart,
            hitLocation,
            class_3959.class_3960.field_17559,
            class_3959.class_242.field_1348,
            player
        ));

        return blockBetween.method_17783() == class_239.class_240.field_1333;
    }

    /**
     * Excludes the player, the entity player.method_5854 returns, entities whose method_7325 is
     * true and entities whose method_5863 is false.
     */
    private static Predicate<class_1297> targetPredicate(class_746 player) {
        return target -> {
            if (target == player) {
                return false;
            }
            if (target == player.method_5854()) {
                return false;
            }
            return !target.method_7325() && target.method_5863();
        };
    }

    /**
     * Clears field_1692 for non-entity hits, so an entity from an earlier frame does not stay
     * targeted.
     */
    private static void applyHitResult(class_310 client, class_239 hitResult) {
        client.field_1765 = hitResult;
        if (hitResult instanceof class_3966 entityHitResult) {
            client.field_1692 = entityHitResult.method_17782();
            return;
        }
        client.field_1692 = null;
    }

    /**
     * Builds the miss result at range along the ray, with the face from nearestDirection and the
     * block position containing the end point.
     */
    private static void applyMiss(class_310 client, class_243 start, class_243 direction, double range) {
        class_243 end = start.method_1019(direction.method_1021(range));
        client.field_1765 = class_3965.method_17778(end, nearestDirection(direction), class_2338.method_49638(end));
        client.field_1692 = null;
    }

    /**
     * Picks the dominant axis, with ties going to Y, then X over Z: (0.3, -0.9, 0.3) gives
     * field_11033 and (0.6, 0.0, -0.6) gives field_11034.
     */
    private static class_2350 nearestDirection(class_243 direction) {
        double absX = Math.abs(direction.field_1352);
        double absY = Math.abs(direction.field_1351);
        double absZ = Math.abs(direction.field_1350);

        if (absY >= absX && absY >= absZ) {
            return direction.field_1351 >= 0.0 ? class_2350.field_11036 : class_2350.field_11033;
        }
        if (absX >= absZ) {
            return direction.field_1352 >= 0.0 ? class_2350.field_11034 : class_2350.field_11039;
        }
        return direction.field_1350 >= 0.0 ? class_2350.field_11035 : class_2350.field_11043;
    }

    /**
     * Keeps pitch within 89 degrees of level in either direction.
     */
    private static float clampPitch(float value) {
        return Math.max(-89.0f, Math.min(89.0f, value));
    }

    /**
     * Maps into [-180, 180): 270 becomes -90, -190 becomes 170, and 540 becomes -180.
     */
    private static float wrapDegrees(float value) {
        value %= 360.0f;
        if (value >= 180.0f) {
            value -= 360.0f;
        }
        if (value < -180.0f) {
            value += 360.0f;
        }
        return value;
    }

    /**
     * Yaw and pitch in degrees; aimRotationFromCrosshair wraps and clamps them, except on the
     * close-target path, which passes the camera values unchanged.
     */
    @Environment(EnvType.CLIENT)
    public record AimRotation(float yaw, float pitch) {
    }
}
