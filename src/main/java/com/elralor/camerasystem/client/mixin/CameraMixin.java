/*
 * Runs at the tail of class_4184.method_19321 to reposition a detached camera around a smoothed
 * pivot from CameraPivotSmoothing. It first copies the relative yaw and pitch from
 * CameraRelativeMovement onto the camera, then reads the camera's look and side axes. Next it
 * limits the sideways offset when a wall is close beside the path back from the pivot, and builds
 * the desired position from the offset CameraPosition returns. Finally it shortens the
 * pivot-to-desired segment until a center trace and eight corner traces clear blocks, and places
 * the camera there.
 */
package com.elralor.camerasystem.client.mixin;

import com.elralor.camerasystem.client.CameraConfig;
import com.elralor.camerasystem.client.CameraPivotSmoothing;
import com.elralor.camerasystem.client.CameraPosition;
import com.elralor.camerasystem.client.CameraRelativeMovement;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_4184;

import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public abstract class CameraMixin {

    @Unique
    private static final double EPSILON = 1.0E-6;
    @Unique
    private static final class_243 WORLD_UP = new class_243(0.0, 1.0, 0.0);

    /**
     * Shadows of class_4184 members: method_19327 places the camera, method_19325 rotates it, and
     * method_19335 and method_35689 are the axes read after rotating.
     */
    @Shadow
    protected abstract void method_19327(double x, double y, double z);

    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    @Shadow
    public abstract Vector3fc method_19335();

    @Shadow
    public abstract Vector3fc method_35689();

    @Inject(method = "method_19321", at = @At("TAIL"))
    private void camerasystem$setup(
        class_1937 level,
        class_1297 entity,
        boolean detached,
        boolean thirdPersonReverse,
        float partialTick,
        CallbackInfo ci
    ) {
        // A non-detached or entity-less frame resets pivot smoothing and leaves the camera as
        // method_19321 placed it.
        if (!detached || entity == null) {
            CameraPivotSmoothing.reset();
            return;
        }

        CameraConfig config = CameraConfig.get();
        CameraConfig.CollisionSettings collision = config.collision;
        class_243 pivot = CameraPivotSmoothing.smoothedEyePosition(entity, partialTick);
        class_310 client = class_310.method_1551();

        // Rotation is applied before the axes are read below, so the offsets match the orientation
        // the camera ends up with.
        if (CameraRelativeMovement.isRelativeThirdPerson(client)) {
            CameraRelativeMovement.syncToEntity(entity);
            method_19325(CameraRelativeMovement.yaw(), CameraRelativeMovement.pitch());
        } else if (CameraRelativeMovement.isReturningToStandard()) {
            // While returning to standard view, the camera is rotated only on frames where
            // updateReturnToStandard returns true.
            if (CameraRelativeMovement.updateReturnToStandard(entity)) {
                method_19325(CameraRelativeMovement.yaw(), CameraRelativeMovement.pitch());
            }
        }

        class_243 look = camerasystem$toVec3(method_19335()).method_1029();
        // The method_35689 axis is negated and flattened, so the side offset stays level when
        // pitching; if the result's squared length is below EPSILON, the setup stops and the
        // vanilla position stays.
        class_243 right = camerasystem$horizontalOnly(camerasystem$toVec3(method_35689()).method_1021(-1.0));
        if (right.method_1027() < EPSILON) {
            return;
        }

        // The side offset is limited against nearby walls before CameraPosition.renderOffset
        // receives it.
        CameraConfig.Offsets targetOffset = CameraPosition.targetOffset();
        double effectiveTargetX = camerasystem$limitXForDoorOrWall(
            level,
            entity,
            pivot,
            look,
            right,
            targetOffset.x,
            targetOffset.z,
            collision
        );
        CameraConfig.Offsets offset = CameraPosition.renderOffset(effectiveTargetX);

        // Positive z moves the camera backward along the look vector. World up keeps the vertical
        // offset from tilting with pitch.
        class_243 desired = pivot
            .method_1019(right.method_1021(offset.x))
            .method_1019(WORLD_UP.method_1021(offset.y))
            .method_1019(look.method_1021(-offset.z));

        class_243 safePosition = camerasystem$applyCollision(level, pivot, desired, entity, collision);
        method_19327(safePosition.field_1352, safePosition.field_1351, safePosition.field_1350);
    }

    /**
     * Samples points along the horizontal path from the pivot to where the camera would sit
     * (-targetZ along the flattened look) and at each casts sideways toward the offset side for
     * |x| + 1. The shortest clear distance, minus playerSidePadding and then wallPadding, caps
     * |x|; if either result is at most minSideSpaceBeforeCenter, it returns 0 to center the
     * camera. For example, x = 1.0, a wall 1.5 away, paddings 0.2 and 0.3 and a threshold of 0.5
     * give 1.3, then 1.0, so 1.0 is kept.
     */
    @Unique
    private static double camerasystem$limitXForDoorOrWall(
        class_1937 level,
        class_1297 entity,
        class_243 pivot,
        class_243 look,
        class_243 right,
        double targetX,
        double targetZ,
        CameraConfig.CollisionSettings collision
    ) {
        double targetAbs = Math.abs(targetX);
        if (targetAbs < EPSILON || right.method_1027() < EPSILON) {
            return 0.0;
        }

        class_243 horizontalLook = camerasystem$horizontalOnly(look);

        double directionSign = Math.signum(targetX);
        double probeDistance = targetAbs + 1.0;
        // A vertical look has no horizontal part, so the path falls back to field_1353 rather than
        // scaling it.
        class_243 path = horizontalLook.method_1027() < EPSILON
            ? class_243.field_1353
            : horizontalLook.method_1021(-targetZ);
        double pathLength = path.method_1033();
        // A path of length 2.5 gets 5 samples, so six points are tested at progress 0, 0.2, ...,
        // 1.0.
        int samples = camerasystem$getPathSampleCount(pathLength);

        double minAvailableDistance = Double.POSITIVE_INFINITY;
        for (int i = 0; i <= samples; i++) {
            double progress = samples == 0 ? 0.0 : (double) i / samples;
            class_243 samplePosition = pivot.method_1019(path.method_1021(progress));
            // The sideways distance comes back signed, so its absolute value is compared.
            double availableDistance = Math.abs(camerasystem$clipPointDistance(
                level,
                entity,
                samplePosition,
                right,
                directionSign * probeDistance
            ));
            if (availableDistance < minAvailableDistance) {
                minAvailableDistance = availableDistance;
            }
        }

        if (!Double.isFinite(minAvailableDistance)) {
            minAvailableDistance = probeDistance;
        }

        // The space beside the player must exceed minSideSpaceBeforeCenter, and so must the offset
        // left after wall padding.
        double effectiveAvailableDistance = Math.max(0.0, minAvailableDistance - collision.playerSidePadding);
        if (effectiveAvailableDistance <= collision.minSideSpaceBeforeCenter) {
            return 0.0;
        }

        double maxAllowedX = Math.max(0.0, effectiveAvailableDistance - collision.wallPadding);
        if (maxAllowedX <= collision.minSideSpaceBeforeCenter) {
            return 0.0;
        }

        double effectiveAbsX = Math.min(targetAbs, maxAllowedX);
        return Math.copySign(effectiveAbsX, targetX);
    }

    /**
     * Shortens the pivot-to-desired segment to the nearest clear distance from a center trace and
     * eight traces shifted to the corners of a cube of half-size collisionPadding. It then places
     * the camera that far from the pivot along the original direction.
     */
    @Unique
    private static class_243 camerasystem$applyCollision(
        class_1937 level,
        class_243 pivot,
        class_243 desired,
        class_1297 cameraEntity,
        CameraConfig.CollisionSettings collision
    ) {
        class_243 movement = desired.method_1020(pivot);
        double distance = movement.method_1033();
        // A desired position on the pivot needs no trace and is returned as is.
        if (distance < EPSILON) {
            return desired;
        }

        class_243 direction = movement.method_1021(1.0 / distance);
        double allowedDistance = Math.min(
            distance,
            camerasystem$clipDistance(level, pivot, desired, cameraEntity, collision.pushback)
        );

        double padding = collision.collisionPadding;
        for (int i = 0; i < 8; i++) {
            // Bits 0, 1 and 2 of i pick the sign on x, y and z: i = 5 gives (+p, -p, +p), and the
            // loop covers all eight corners once.
            double xOffset = ((i & 1) == 0 ? -1.0 : 1.0) * padding;
            double yOffset = ((i & 2) == 0 ? -1.0 : 1.0) * padding;
            double zOffset = ((i & 4) == 0 ? -1.0 : 1.0) * padding;
            class_243 sampleOffset = new class_243(xOffset, yOffset, zOffset);
            double sampleDistance = camerasystem$clipDistance(
                level,
                pivot.method_1019(sampleOffset),
                desired.method_1019(sampleOffset),
                cameraEntity,
                collision.pushback
            );
            if (sampleDistance < allowedDistance) {
                allowedDistance = sampleDistance;
            }
        }

        return pivot.method_1019(direction.method_1021(allowedDistance));
    }

    /**
     * On a hit, returns the hit distance minus pushback, never below zero: a hit 3.0 away with
     * pushback 0.2 gives 2.8. With no hit, it returns the full segment length.
     */
    @Unique
    private static double camerasystem$clipDistance(
        class_1937 level,
        class_243 start,
        class_243 end,
        class_1297 cameraEntity,
        double pushback
    ) {
        class_239 hitResult = level.method_17742(new class_3959(
            start,
            end,
            class_3959.class_3960.field_17558,
            class_3959.class_242.field_1348,
            cameraEntity
        ));

        double requestedDistance = start.method_1022(end);
        if (hitResult.method_17783() == class_239.class_240.field_1333) {
            return requestedDistance;
        }

        double hitDistance = hitResult.method_17784().method_1022(start);
        return Math.max(0.0, hitDistance - pushback);
    }

    /**
     * Casts from start along the normalized direction for the signed distance, so a negative
     * request casts the opposite way. It returns the clear distance with the request's sign: -2.0
     * toward a wall 1.2 away gives -1.2, and a zero request or direction gives 0.
     */
    @Unique
    private static double camerasystem$clipPointDistance(
        class_1937 level,
        class_1297 entity,
        class_243 start,
        class_243 direction,
        double requestedDistance
    ) {
        if (Math.abs(requestedDistance) < EPSILON || direction.method_1027() < EPSILON) {
            return 0.0;
        }

        class_243 normalizedDirection = direction.method_1029();
        class_243 end = start.method_1019(normalizedDirection.method_1021(requestedDistance));
        class_239 hitResult = level.method_17742(new class_3959(
            start,
            end,
            class_3959.class_3960.field_17558,
            class_3959.class_242.field_1348,
            entity
        ));

        double allowedAbs = Math.abs(requestedDistance);
        if (hitResult.method_17783() != class_239.class_240.field_1333) {
            allowedAbs = hitResult.method_17784().method_1022(start);
        }

        return Math.copySign(allowedAbs, requestedDistance);
    }

    /**
     * Longer paths get more samples: up to 1 gives 2, up to 3 gives 5, up to 8 gives 8, and beyond
     * that 12.
     */
    @Unique
    private static int camerasystem$getPathSampleCount(double pathLength) {
        if (pathLength <= 1.0) {
            return 2;
        }
        if (pathLength <= 3.0) {
            return 5;
        }
        if (pathLength <= 8.0) {
            return 8;
        }
        return 12;
    }

    /**
     * Drops y and normalizes; a vector with almost no horizontal part returns field_1353 instead
     * of being normalized.
     */
    @Unique
    private static class_243 camerasystem$horizontalOnly(class_243 vector) {
        class_243 horizontal = new class_243(vector.field_1352, 0.0, vector.field_1350);
        if (horizontal.method_1027() < EPSILON) {
            return class_243.field_1353;
        }
        return horizontal.method_1029();
    }

    @Unique
    private static class_243 camerasystem$toVec3(Vector3fc vector) {
        return new class_243(vector.x(), vector.y(), vector.z());
    }
}
