package com.elralor.camerasystem.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1496;
import net.minecraft.class_1753;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The third-person camera through rendered frames: the camera update and the FOV with the mixins. */
class CameraTest {
    private static final class_310 CLIENT = Game.CLIENT;
    private class_746 player;
    private CameraConfig config;

    @BeforeEach
    void start() {
        Game.reset(); // third person, Close (0, 0, 4), player at the origin looking along +z: right is -x
        player = CLIENT.field_1724;
        config = CameraConfig.get();
    }

    private static class_243 frames(int count) {
        for (int i = 0; i < count; i++) {
            CLIENT.render();
        }
        return CLIENT.field_1773.method_19418().method_71156();
    }

    private static void assertAt(double x, double y, double z, class_243 camera) {
        assertEquals(x, camera.field_1352, 1e-6, "x");
        assertEquals(y, camera.field_1351, 1e-6, "y");
        assertEquals(z, camera.field_1350, 1e-6, "z");
    }

    private void moveTo(double x, double z) {
        player.x = x;
        player.z = z;
    }

    private void fall(double distance, double verticalSpeed) {
        player.field_6017 = distance;
        player.velocity = new class_243(0, verticalSpeed, 0);
        player.onGround = false;
    }

    private void wall(int x, int fromZ, int toZ) {
        for (int z = fromZ; z <= toZ; z++) {
            CLIENT.field_1687.blocks.add(new class_2338(x, 1, z));
        }
    }

    @Test
    void presetOffsetEasesBehindTheEyesAndFirstPersonStaysAtTheEyes() {
        player.yaw = 90; // looking along -x, so "back" is +x
        assertAt(4, 1.62, 0, frames(1));
        Game.press('V'); // Medium (0, 3, 8); each frame closes 0.16 of the gap
        assertAt(4 + 4 * 0.16, 1.62 + 3 * 0.16, 0, frames(1));
        assertAt(8 - 4 * 0.84 * 0.84, 1.62 + 3 - 3 * 0.84 * 0.84, 0, frames(1));
        CLIENT.field_1690.perspective = class_310.Perspective.FIRST_PERSON;
        assertAt(0, 1.62, 0, frames(1));
    }

    @Test
    void wallBehindPullsTheCameraInFrontOfIt() {
        moveTo(0.5, 0.5);
        wall(0, -2, -2);
        // Face at z -1; the padded rays starting 0.03 nearer give 1.47, less the pushback 0.02.
        assertAt(0.5, 1.62, 0.5 - 1.45, frames(1));
    }

    @Test
    void fallDollyShiftsTheCameraWhileFallingAndBackAfterLanding() {
        config.fallDolly.enabled = true;
        fall(7, -0.5);
        double first = frames(1).field_1350;
        assertTrue(first > -4 && first < -2.3125, "eases: " + first);
        // (7 - 4) / (8 - 4) = 0.75, smoothstep 0.84375, times maxExtraZ -2.
        assertEquals(-(4 - 1.6875), frames(300).field_1350, 1e-6);
        fall(0, 0);
        player.onGround = true;
        assertEquals(-4, frames(300).field_1350, 1e-6);
    }

    @Test
    void lookingUpWidensTheFovOverFramesInThirdPersonOnly() {
        player.pitch = -80;
        // Look-up 80 between 45 and 85: (35 / 40)^3 of 10, eased 0.04 of the gap per frame.
        double extra = 10 * Math.pow(35.0 / 40.0, 3);
        frames(1);
        assertEquals(70 + extra * 0.04, CLIENT.fov, 1e-4);
        frames(1);
        assertEquals(70 + extra * (1 - 0.96 * 0.96), CLIENT.fov, 1e-4);
        CLIENT.field_1690.perspective = class_310.Perspective.FIRST_PERSON;
        frames(1);
        assertEquals(70, CLIENT.fov);
    }

    @Test
    void sideOffsetNarrowsBesideAWallAndCentresWhenTooLittleRoomIsLeft() {
        config.close.x = 1; // to the right: -x
        wall(-1, -3, -1); // its face at x 0 runs beside the path
        // Room = distance to the wall - playerSidePadding 0.3; allowed x = room - wallPadding 0.03,
        // or 0 when that is 0.4 or less. The offset eases (0.16 a frame) toward the allowed x.
        moveTo(0.9, 0.5);
        assertEquals(0.9 - 0.57 * 0.16, frames(1).field_1352, 1e-6);
        assertEquals(0.9 - 0.57, frames(60).field_1352, 1e-6);
        moveTo(0.72, 0.5); // room 0.42, allowed 0.39: centred
        assertEquals(0.72, frames(60).field_1352, 1e-6);
    }

    @Test
    void pullInTakesTheShortestPaddedRayAndNeverGoesBehindThePivot() {
        config.smoothingEnabled = false;
        moveTo(0.99, 0.5);
        wall(1, -2, -2); // x 1..2: the centre ray at x 0.99 passes, the rays 0.03 to +x hit
        assertAt(0.99, 1.62, 0.5 - 1.45, frames(1));
        moveTo(0.5, 0.5);
        wall(0, -1, -1); // face 0.5 behind the eyes, 0.47 for the nearer rays
        config.collision.pushback = 0.5;
        assertAt(0.5, 1.62, 0.5, frames(1));
    }

    @Test
    void pivotEasesToCrouchingEyesButSeedsAfterFirstPerson() {
        player.sneaking = true; // eyes 1.62 -> 1.27 and Crouch View y 0.8, both eased by 0.16
        assertEquals(1.62 - 0.35 * 0.16 + 0.8 * 0.16, frames(1).field_1351, 1e-6);
        CLIENT.field_1690.perspective = class_310.Perspective.FIRST_PERSON;
        player.sneaking = false;
        frames(1);
        CLIENT.field_1690.perspective = class_310.Perspective.THIRD_PERSON_BACK;
        // The pivot starts again at the standing eyes; the offset keeps easing from 0.128 back to 0.
        assertEquals(1.62 + 0.8 * 0.16 * 0.84, frames(1).field_1351, 1e-6);
    }

    @Test
    void offsetSnapsWithinAThousandthAndIsInstantWithSmoothingOff() {
        Game.press('V'); // z 4 -> 8: the gap 4 * 0.84^n first falls under 0.001 at n = 48
        int n = (int) Math.ceil(Math.log(4 / 0.001) / Math.log(1 / 0.84));
        assertEquals(-8 + 4 * Math.pow(0.84, n - 1), frames(n - 1).field_1350, 1e-9);
        assertEquals(-8, frames(1).field_1350, 1e-12); // not -8 + 4 * 0.84^n
        config.smoothingEnabled = false;
        player.sneaking = true;
        assertAt(0, 1.27 + 0.8, -4, frames(1));
    }

    @Test
    void bowViewOverridesCrouchAndHorseAndTheSideFlipComesLast() {
        config.smoothingEnabled = false;
        player.sneaking = true;
        player.vehicle = new class_1496(0, 0, 0, 1.4, 1.6);
        assertAt(0, 1.27 + 0.8, -5, frames(1)); // Crouch View (0, 0.8, 4) + Horse View (0, 0, 1)
        player.mainHand = new class_1799(new class_1753(), false);
        player.using = true;
        assertAt(-0.65, 1.27 + 0.8, -3.5, frames(1)); // Bow View (0.65, 0.8, 3.5) alone
        Game.press('N');
        assertAt(0.65, 1.27 + 0.8, -3.5, frames(1));
        player.using = false;
        player.sneaking = false;
        config.horseView.x = 0.5;
        assertAt(0.5, 1.62, -5, frames(1)); // Close + Horse View, whose x flips too
    }

    @Test
    void fallDollyWaitsForAFastFallPastTheStartAndStopsInWater() {
        config.fallDolly.enabled = true;
        fall(4, -0.5); // not past startDistance 4
        assertEquals(-4, frames(300).field_1350, 1e-6);
        fall(10, -0.08); // not faster than -0.08
        assertEquals(-4, frames(300).field_1350, 1e-6);
        fall(10, -0.5); // past fullDistance 8: all of maxExtraZ -2
        assertEquals(-2, frames(300).field_1350, 1e-6);
        player.inWater = true;
        assertEquals(-4, frames(300).field_1350, 1e-6);
    }

    @Test
    void lookUpStartsPast45AndTopsOutWhileFallFovWinsWhenLarger() {
        player.pitch = -45;
        frames(600);
        assertEquals(70, CLIENT.fov);
        player.pitch = -89; // past fullPitch 85: all of maxExtraFov 10
        frames(600);
        assertEquals(80, CLIENT.fov, 1e-3);
        config.dynamicFov.fallEnabled = true;
        player.pitch = -65; // look-up 0.5^3 * 10 = 1.25
        fall(7, -0.5); // smoothstep(0.75) = 0.84375 of fallMaxExtraFov 12 = 10.125, not added to 1.25
        frames(600);
        assertEquals(80.125, CLIENT.fov, 1e-3);
    }
}
