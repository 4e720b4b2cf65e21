/*
 * Tests GTA VI Style mode, which B turns on, through ticks, renders and mouse input. The mouse
 * turns only the camera, and movement keys turn the player toward the direction they mean relative
 * to the camera. Clicks enter a timed combat state that shows the crosshair. Vehicles, bows and
 * hidden HUDs change these rules. The crosshair target is picked along the camera's ray but
 * limited by reach and sight from the eyes. Leaving the mode blends the camera back. Every test
 * starts from Game.reset with the player moved to 0.5 0 0.5 and B pressed, so the mode is on.
 */
package com.elralor.camerasystem.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_10255;
import net.minecraft.class_11910;
import net.minecraft.class_1297;
import net.minecraft.class_1496;
import net.minecraft.class_1688;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** GTA VI Style mode: the player stands at 0.5 0 0.5 looking along +z, eyes at 0.5 1.62 0.5. */
class RelativeTest {
    /**
     * One client is shared by every test; only Game.reset returns it to a known state.
     */
    private static final class_310 C = Game.CLIENT;
    private class_746 p;

    @BeforeEach
    void relativeMode() {
        Game.reset();
        p = C.field_1724;
        p.x = 0.5;
        p.z = 0.5;
        // The player is moved before B is pressed, so the tick in Game.press already sees the
        // final position.
        Game.press('B');
    }

    private void mouse(double dx, double dy) {
        C.field_1729.move(dx, dy);
        // Across these tests one mouse pixel turns the camera 0.15 degrees: 100 gives 15, and 200
        // gives 30.
        C.field_1729.method_1606(0.05);
    }

    private void click(int button, int action) {
        // Action 1 presses the button and 0 releases it.
        C.field_1729.method_1601(0L, new class_11910(button, 0), action);
    }

    private void keys(boolean w, boolean s, boolean a, boolean d) {
        // The argument order is W, S, A, D.
        p.field_3913.field_54155 = new class_746.PlayerInput(w, s, a, d);
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) {
            C.tick();
        }
    }

    private static class_4184 cam() {
        return C.field_1773.method_19418();
    }

    private static boolean sprite() {
        C.render();
        // The crosshair is 15 wide and centred on the 854 x 480 window: 427 - 7 = 420 and 240 - 7
        // = 233.
        return C.drawn.drawn.contains("sprite minecraft:hud/crosshair 420,233 15x15");
    }

    /** The pick runs before the camera update, so it sees the camera of the frame before. */
    private static class_239 pick() {
        // The first render moves the camera and the second picks along the moved camera.
        C.render();
        C.render();
        return C.field_1765;
    }

    private static void block(class_239 hit, int x, int y, int z) {
        // field_1332 is the block-hit type; the block position is then compared exactly.
        assertEquals(class_239.class_240.field_1332, hit.method_17783());
        assertEquals(new class_2338(x, y, z), ((class_3965) hit).method_17777());
    }

    private static boolean miss(class_239 hit) {
        // field_1333 is the miss type, the same check Play.target makes.
        return hit.method_17783() == class_239.class_240.field_1333;
    }

    private static class_1297 entity(double x, double y, double z) {
        // Each entity is added to the world, so a test removes it when it must no longer be hit.
        class_1297 entity = new class_1297(x, y, z, 0.6, 1.8);
        C.field_1687.add(entity);
        return entity;
    }

    private static void near(double x, double y, double z, class_243 v) {
        assertEquals(x, v.field_1352, 1e-4);
        assertEquals(y, v.field_1351, 1e-4);
        assertEquals(z, v.field_1350, 1e-4);
    }

    @Test
    void mouseTurnsTheCameraNotThePlayer() {
        mouse(100, 0);
        C.render();
        assertEquals(15f, cam().yaw(), 1e-4);
        mouse(0, 1000);
        // Pitch 1000 * 0.15 is clamped to 89. Yaw 15 + 165 = 180 is reported as -180.
        mouse(1100, 0); // 15 + 165 = 180 wraps
        C.render();
        assertEquals(89f, cam().pitch());
        assertEquals(-180f, cam().yaw(), 1e-4);
        assertEquals(0f, p.yaw);
        // The player's own angles stay at zero while only the camera turned.
        assertEquals(0f, p.pitch);
    }

    @Test
    void sidewaysKeyTurnsThePlayerAndMovesItForward() {
        p.pitch = 20;
        keys(false, false, true, false);
        C.field_1690.field_1867.setPressed(true);
        C.tick();
        assertEquals(0f, p.movement.field_1343);
        assertEquals(1f, p.movement.field_1342);
        // the camera's left (+x) is yaw -90; yaw and pitch close 35 % of their gap
        assertEquals(-31.5f, p.yaw, 1e-4);
        // Pitch closes 35 % of its gap toward 0: 20 - 0.35 * 20 = 13. Sideways input becomes pure
        // forward movement, and the held sprint key makes the player sprint.
        assertEquals(13f, p.pitch, 1e-4);
        assertTrue(p.sprinting);
    }

    @Test
    void clickEntersCombatWithTheCrosshairAtTheCentre() {
        mouse(200, -100);
        keys(true, false, false, false);
        click(0, 1);
        C.tick();
        // In combat the forward key gives no movement in this tick, although W is held.
        assertEquals(0f, p.movement.field_1342);
        // the click and the tick's two turns each close 35 % of the gap to 30, -15
        assertEquals(30 * (1 - 0.274625f), p.yaw, 1e-3);
        assertEquals(-15 * (1 - 0.274625f), p.pitch, 1e-3);
        assertTrue(sprite());
        // F1 hides the crosshair, and a second F1 shows it again.
        Game.press(class_310.KEY_F1);
        assertFalse(sprite());
        Game.press(class_310.KEY_F1);
        // With field_1761.flag set the crosshair is not drawn, and the flag is cleared again
        // before the menu check.
        C.field_1761.flag = true;
        assertFalse(sprite());
        C.field_1761.flag = false;
        // An open menu also hides the crosshair.
        Game.press('M');
        assertFalse(sprite());
    }

    @Test
    void minecartDropsSidewaysInputAndABoatIsVanilla() {
        p.vehicle = new class_1688(0.5, 0, 0.5, 0.98, 0.7);
        mouse(300, 40);
        keys(true, false, true, false);
        C.tick();
        // The minecart drops the sideways A input and keeps forward.
        assertEquals(0f, p.movement.field_1343);
        assertEquals(1f, p.movement.field_1342);
        // 300 px gives head yaw 45, and 40 px gives pitch 6.
        assertEquals(45f, p.headYaw, 1e-4);
        assertEquals(6f, p.pitch, 1e-4);
        p.vehicle = new class_10255(0.5, 0, 0.5, 1.375, 0.5625);
        mouse(100, 0);
        C.tick();
        C.render();
        assertEquals(1f, p.movement.field_1343);
        // In a boat the mouse turns the player and the camera together, and sideways input is
        // kept.
        assertEquals(60f, p.yaw, 1e-4);
        assertEquals(60f, cam().yaw(), 1e-4);
    }

    @Test
    void crosshairTargetIsPickedAlongTheCamera() {
        mouse(200, 0);
        C.field_1687.blocks.add(new class_2338(-2, 1, 3));
        class_239 hit = pick();
        block(hit, -2, 1, 3);
        // camera 4 back along yaw 30 at (2.5, 1.62, 0.5 - 4 cos30); 7 along the ray reaches x = -1
        near(-1, 1.62, 0.5 + 3 * Math.cos(Math.PI / 6), hit.method_17784());
    }

    @Test
    void drawnBowAimsThePlayerAtTheCameraCrosshair() {
        C.field_1687.blocks.add(new class_2338(-1, 2, 10));
        p.mainHand = new class_1799(new class_1753(), false);
        p.using = true;
        C.render();
        // The render sets up the Bow View camera; the six ticks then turn the player toward the
        // point its ray meets.
        ticks(6);
        // Bow View camera at (0.5 - 0.65, 1.62 + 0.8, 0.5 - 3.5) meets the block at (-0.15, 2.42, 10)
        float yaw = (float) Math.toDegrees(Math.atan2(0.65, 9.5));
        float pitch = (float) -Math.toDegrees(Math.atan2(0.8, Math.hypot(0.65, 9.5)));
        assertEquals(yaw, p.yaw, 1e-3);
        assertEquals(pitch, p.pitch, 1e-3);
        p.using = false;
        p.mainHand = new class_1799(new class_1764(), true);
        // A charged crossbow, even when not in use, keeps the angles from the bow aim.
        C.tick();
        assertEquals(yaw, p.yaw, 1e-3);
        assertEquals(pitch, p.pitch, 1e-3);
    }

    @Test
    void vanillaAgainBlendsTheCameraBackToThePlayer() {
        mouse(200, 0);
        C.render();
        Game.press('B');
        C.render();
        // Each frame closes 16 % of the gap to the player's yaw 0, so 30 becomes 25.2 and then
        // 21.17.
        assertEquals(30 * 0.84f, cam().yaw(), 1e-3);
        C.render();
        assertEquals(30 * 0.84f * 0.84f, cam().yaw(), 1e-3);
    }

    @Test
    void minecartWinsOverCombatAndABoatClearsCombat() {
        p.vehicle = new class_1688(0.5, 0, 0.5, 0.98, 0.7);
        click(0, 1);
        C.tick();
        // With a minecart, a click gives no crosshair.
        assertFalse(sprite());
        p.vehicle = null;
        click(0, 0);
        // A release alone does not start combat.
        assertFalse(sprite());
        click(0, 1);
        click(0, 0);
        assertTrue(sprite());
        p.vehicle = new class_10255(0.5, 0, 0.5, 1.375, 0.5625);
        // One tick in a boat ends the combat started by the click before it.
        C.tick();
        p.vehicle = null;
        assertFalse(sprite());
    }

    @Test
    void combatLastsFiveSecondsAndBlendsInOnlyWhenItStarts() {
        keys(true, false, false, false);
        // A right click starts combat. For the five ticks after it, forward input gives no
        // movement.
        click(1, 1);
        click(1, 0);
        for (int i = 0; i < 5; i++) {
            C.tick();
            assertEquals(0f, p.movement.field_1342);
        }
        C.tick();
        assertEquals(1f, p.movement.field_1342);
        click(0, 1);
        click(0, 0);
        // A click during combat does not start the blend again, so W still moves the player.
        C.tick();
        assertEquals(1f, p.movement.field_1342);
        ticks(98);
        assertTrue(sprite());
        C.tick();
        // Counting from the left click, 99 ticks keep the crosshair and the 100th drops it.
        assertFalse(sprite());
        click(0, 1);
        C.tick();
        // A click after combat has ended starts the blend again, and W gives no movement.
        assertEquals(0f, p.movement.field_1342);
    }

    @Test
    void relaxedInputIsEasedBeforeTheYawIsTakenFromIt() {
        keys(true, false, false, true);
        C.tick();
        // W+D, (-1, 1) taken as it is and shortened to length 1: toward -x +z, yaw 45
        assertEquals(1f, p.movement.field_1342);
        // The first tick closes 35 % of the gap from yaw 0 to the target 45.
        assertEquals(45 * 0.35f, p.yaw, 1e-3);
        keys(false, true, false, false);
        C.tick();
        // eased toward S (0, -1): (-0.65 r, 0.65 r - 0.35), r = 0.7071; yaw is atan2(-x, z) in the world
        double r = Math.sqrt(0.5);
        float target = (float) Math.toDegrees(Math.atan2(0.65 * r, 0.65 * r - 0.35));
        // The second tick closes 35 % of the gap from 15.75 to the new target.
        assertEquals(45 * 0.35f + (target - 45 * 0.35f) * 0.35f, p.yaw, 1e-3);
        assertEquals(1f, p.movement.field_1342);
    }

    @Test
    void cameraHitsCountOnlyInReachAndInSightOfTheEyes() {
        // the camera 2 to the right: at (-1.5, 1.62, -3.5), its ray runs along x = -1.5
        CameraConfig.get().close.x = 2;
        class_1297 far = entity(-1.5, 0, 3.3);
        assertTrue(miss(pick())); // met at z 3: sqrt(2^2 + 2.5^2) = 3.2 from the eyes, entity reach 3 + 0.15
        C.field_1687.entities.remove(far);
        C.field_1687.blocks.add(new class_2338(-2, 1, 3));
        block(pick(), -2, 1, 3); // the same 3.2 is within block reach 4.5 + 0.15
        C.field_1687.blocks.clear();
        C.field_1687.blocks.add(new class_2338(-2, 1, 5));
        assertTrue(miss(pick())); // sqrt(4 + 4.5^2) = 4.92
        C.field_1687.blocks.clear();
        class_1297 near = entity(-1.5, 0, 2.3);
        pick();
        // The nearer entity at z 2.3 is within entity reach, and field_1692 is the entity picked.
        assertSame(near, C.field_1692);
        // a block the eye ray (0.5, 0.5) -> (-1.5, 2) crosses but the camera ray does not
        C.field_1687.blocks.add(new class_2338(-1, 1, 1));
        assertTrue(miss(pick()));
        C.field_1687.entities.remove(near);
        C.field_1687.blocks.add(new class_2338(-2, 1, 2));
        // The hit block is hidden from the eyes by the block at -1 1 1, which stands on the eye
        // ray.
        assertTrue(miss(pick()));
        C.field_1687.blocks.remove(new class_2338(-1, 1, 1));
        // With the eye ray clear again, the same block is hit.
        block(pick(), -2, 1, 2);
    }

    @Test
    void pickSkipsThePlayersVehicleAndSpectators() {
        class_1496 horse = new class_1496(0.5, 0, 0.5, 1.4, 2.0);
        C.field_1687.add(horse);
        // The player rides the horse, so the horse is skipped even though the ray starts inside
        // it.
        p.vehicle = horse;
        // The spectator lies on the ray before the target and is also skipped.
        entity(0.5, 0, 1.5).spectator = true;
        class_1297 target = entity(0.5, 0, 2.5);
        pick();
        assertSame(target, C.field_1692);
    }

    @Test
    void aMissLiesAtReachFromTheEyesFacingTheCameraDirection() {
        entity(0.5, 0, 2.5);
        // This pick first sets field_1692 to the entity, so the null asserted later shows that a
        // miss clears it.
        pick();
        mouse(800, -300); // yaw 120, pitch -45
        class_3965 hit = (class_3965) pick();
        assertTrue(miss(hit));
        assertNull(C.field_1692);
        // h is the horizontal part of the 4.5 reach at pitch -45, and it also equals the rise.
        double h = 4.5 * Math.cos(Math.PI / 4);
        near(0.5 - h * Math.sin(Math.PI * 2 / 3), 1.62 + h, 0.5 + h * Math.cos(Math.PI * 2 / 3), hit.method_17784());
        // The block position of a miss is the block that holds the miss point.
        assertEquals(class_2338.method_49638(hit.method_17784()), hit.method_17777());
        assertEquals(class_2350.field_11036, hit.side()); // up: y is the largest
        // Another 200 px down gives pitch -45 + 30 = -15.
        mouse(0, 200); // pitch -15: x is the largest, toward -x
        assertEquals(class_2350.field_11039, ((class_3965) pick()).side());
    }

    @Test
    void bowAimAtAPointNearTheEyesKeepsTheCameraAngles() {
        // the camera's ray meets (-0.15, 2.42, 1), 1.15 from the eyes; aiming at it would turn 52 degrees
        C.field_1687.blocks.add(new class_2338(-1, 2, 1));
        p.mainHand = new class_1799(new class_1753(), false);
        p.using = true;
        C.render();
        ticks(6);
        assertEquals(0f, p.yaw);
        // The point the camera's ray meets is too near the eyes, so the player's angles stay at 0.
        assertEquals(0f, p.pitch);
    }

    @Test
    void returnSnapsOnceWithin035DegreesOrAtOnceWithoutSmoothing() {
        mouse(200, 0);
        C.render();
        Game.press('B');
        for (int i = 0; i < 25; i++) {
            C.render();
        }
        // 30 * 0.84^25 is about 0.38, still above the 0.35 snap limit.
        assertEquals(30 * Math.pow(0.84, 25), cam().yaw(), 1e-3); // 0.38, not yet
        C.render();
        // The 26th frame would leave about 0.32, which is under the limit, so the yaw snaps to
        // exactly 0.
        assertEquals(0f, cam().yaw());
        Game.press('B');
        mouse(200, 0);
        C.render();
        // With smoothing off, the first frame after leaving the mode puts the camera yaw straight
        // back to 0.
        CameraConfig.get().smoothingEnabled = false;
        Game.press('B');
        C.render();
        assertEquals(0f, cam().yaw());
    }
}
