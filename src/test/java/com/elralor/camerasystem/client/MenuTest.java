/*
 * Tests the camera config menu that M opens. Toggles are written to the file at once, while typed
 * numbers are written only by Save or Done. A bad number keeps the menu open and writes nothing,
 * and Cancel or Esc write nothing either. Save clamps values, Reset restores defaults, and the
 * wheel scrolls the widget band. The helpers find widgets by their index in menu.widgets or by
 * label prefix, and click one pixel inside their corner. Because positions move with scrolling,
 * type() scrolls a box into the band before clicking it. saved() reads the file with plain Gson,
 * so the asserts see exactly what was written.
 */
package com.elralor.camerasystem.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.ClickableWidget;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The config menu on the 854 x 480 window: centre x 427, the band from 108 to 480 - 45 = 435,
 * footer buttons at y 445, status line at 480 - 55 = 425, scroll range 0 to 1038 - 435 = 603.
 * Widget indexes follow the order the menu adds them.
 */
class MenuTest {
    /**
     * Indexes are offsets into menu.widgets. The Close boxes are 3, 4 and 5 for x, y and z, so
     * CLOSE_X + 1 is Close y.
     */
    private static final int CLOSE_X = 3;
    private static final int CLOSE_Z = 5;
    private static final int SMOOTHING = 24;
    /**
     * The box for whole ticks: "5.0" is rejected by Done and 50 is clamped to 20.
     */
    private static final int ENTER_TICKS = 27;
    /**
     * PITCH_START + 1 is the fullPitch box, the one clamped to at least start + 1.
     */
    private static final int PITCH_START = 31;
    private static final int FALL_START = 36;
    private static final int FALL_FULL = 37;
    /**
     * DOLLY_START + 1 is the fall dolly's fullDistance box.
     */
    private static final int DOLLY_START = 41;
    /**
     * Its default label is "0.30".
     */
    private static final int LAST_BOX = 48;
    // Thumb 327 * 327 / 1038 = 103 high, moving 327 - 103 = 224 px over the range.
    private static final String THUMB_TOP = "fill 844,108 to 848,211 #FFAAAAAA";
    /**
     * The thumb's top plus the full 224 px of travel: 108 + 224 = 332, and 332 + 103 = 435, the
     * band's bottom.
     */
    private static final String THUMB_END = "fill 844,332 to 848,435 #FFAAAAAA";

    @BeforeEach
    void reset() {
        // This closes any menu and restores the default config, so one test's saves and scrolling
        // do not reach the next.
        Game.reset();
    }

    private static class_437 open() {
        // Game.press ticks after the key, and that tick opens the menu.
        Game.press('M');
        return Game.CLIENT.field_1755;
    }

    /** Wheels the box into the band, clicks it and types the value. */
    private static void type(class_437 menu, int index, String value) {
        ClickableWidget box = menu.widgets.get(index);
        // Scrolling by box.y - 200 brings the box's top to y 200, inside the 108 to 435 band. The
        // last box at 974 asks for 774 but is clamped to 603, which leaves it at 371, still
        // inside.
        wheel(menu, box.y - 200);
        menu.click(box.x + 1, box.y + 1);
        menu.type(value);
    }

    private static void click(class_437 menu, String label) {
        // Labels are matched by prefix because a toggle's label carries its value, as in
        // "ThirdPerson Mode: Vanilla". orElseThrow fails the test when no label matches.
        ClickableWidget button = menu.widgets.stream().filter(w -> w.label().startsWith(label)).findFirst().orElseThrow();
        menu.click(button.x + 1, button.y + 1);
    }

    private static void wheel(class_437 menu, double pixels) {
        // There are 18 pixels per wheel step, and the sign flips so that a positive pixel count
        // moves the content up. wheel(menu, 18) sends -1 and moves the smoothing box from 319 to
        // 301.
        menu.method_25401(0, 0, 0, -pixels / 18.0);
    }

    private static List<String> drawn() {
        // Renders first, so the list holds this frame's draw calls.
        Game.CLIENT.render();
        return Game.CLIENT.drawn.drawn;
    }

    private static String state(ClickableWidget w) {
        return w.y + (w.field_22764 ? " visible" : " hidden") + (w.field_22763 ? " active" : " inactive");
    }

    private static void doneKeepsTheMenu(class_437 menu, byte[] file) throws Exception {
        click(menu, "Done");
        assertSame(menu, Game.CLIENT.field_1755);
        // The status line is drawn centred at x 427, y 425.
        assertTrue(drawn().contains("centred text \"Invalid number\" 427,425"));
        // The file's bytes are unchanged, so none of the valid boxes typed before the bad one were
        // written.
        assertArrayEquals(file, Files.readAllBytes(Game.configFile()));
    }

    /** The config file as written, read without the mod's validate(). */
    private static CameraConfig saved() throws Exception {
        // Without validate(), a clamp asserted by a test must have been applied before writing.
        return new Gson().fromJson(Files.readString(Game.configFile()), CameraConfig.class);
    }

    @Test
    void mOpensTheMenuAndAPressWhileItIsOpenIsDropped() {
        class_437 menu = open();
        assertInstanceOf(CameraConfigMenu.class, menu);
        assertEquals("Camera System Config", menu.title());
        Game.press('M');
        // The second M leaves the same menu instance open.
        assertSame(menu, Game.CLIENT.field_1755);
        // Esc closes it; the press made while it was open was used up, so the next tick opens nothing.
        Game.press(class_310.KEY_ESCAPE);
        assertNull(Game.CLIENT.field_1755);
    }

    @Test
    void togglesApplyAtOnceAndSaveWritesTheTypedValue() throws Exception {
        class_437 menu = open();
        click(menu, "ThirdPerson Mode");
        assertEquals("ThirdPerson Mode: GTA VI Style", menu.widgets.get(0).label());
        // The toggle reached the file without Save being clicked.
        assertEquals(CameraMode.RELATIVE, saved().cameraMode);

        assertEquals("4.00", menu.widgets.get(CLOSE_Z).label());
        // Close z shows two decimals and the tick box a whole number.
        assertEquals("5", menu.widgets.get(ENTER_TICKS).label());
        type(menu, CLOSE_Z, "6");
        click(menu, "Save");
        assertTrue(drawn().contains("centred text \"Saved\" 427,425"));
        assertEquals(6.0, saved().close.z);
        click(menu, "Done");
        assertNull(Game.CLIENT.field_1755);
    }

    @Test
    void aBadNumberKeepsTheMenuAndCancelOrEscWriteNothing() throws Exception {
        // The file is captured before the menu opens, so any write from the menu shows up as a
        // difference.
        byte[] before = Files.readAllBytes(Game.configFile());
        class_437 menu = open();
        type(menu, CLOSE_Z, "6");
        type(menu, ENTER_TICKS, "5.0"); // whole ticks only
        doneKeepsTheMenu(menu, before);
        type(menu, ENTER_TICKS, "5");
        type(menu, LAST_BOX, "1,000.5"); // read as "1.000.5": fails in the last box of all
        doneKeepsTheMenu(menu, before);
        click(menu, "Cancel");
        assertNull(Game.CLIENT.field_1755);
        // A typed value followed by Esc must also leave the file as it was.
        type(open(), CLOSE_Z, "7");
        Game.press(class_310.KEY_ESCAPE);
        assertNull(Game.CLIENT.field_1755);
        assertArrayEquals(before, Files.readAllBytes(Game.configFile()));
    }

    @Test
    void saveReadsCommasAndClampsToTheBoundsAndStartPlusOne() throws Exception {
        class_437 menu = open();
        // The comma is read as a decimal mark, giving 1.5.
        type(menu, CLOSE_X, "1,5");
        type(menu, CLOSE_X + 1, "-30");
        // 100 is clamped to 64 for Close z, and 50 ticks to 20.
        type(menu, CLOSE_Z, "100");
        type(menu, ENTER_TICKS, "50");
        type(menu, PITCH_START, "100");
        type(menu, PITCH_START + 1, "0");
        type(menu, FALL_START, "70");
        type(menu, FALL_FULL, "3");
        type(menu, DOLLY_START, "6");
        type(menu, DOLLY_START + 1, "2");
        click(menu, "Save");
        CameraConfig config = saved();
        assertEquals(1.5, config.close.x);
        assertEquals(-30.0, config.close.y); // x and y are not bounded
        assertEquals(64.0, config.close.z);
        assertEquals(20, config.relative.combatEnterBlendTicks);
        // Start is clamped first, then full to at least start + 1.
        assertEquals(88.0, config.dynamicFov.startPitch);
        // The start is clamped from 100 to 88 first; then full, typed as 0, is raised to 88 + 1 =
        // 89.
        assertEquals(89.0, config.dynamicFov.fullPitch);
        assertEquals(64.0, config.dynamicFov.fallStartDistance);
        // The fall FOV start 70 is clamped to 64, so the typed full distance 3 becomes 65. The
        // dolly's start 6 lets the full distance 2 become 7.
        assertEquals(65.0, config.dynamicFov.fallFullDistance);
        assertEquals(6.0, config.fallDolly.startDistance);
        assertEquals(7.0, config.fallDolly.fullDistance);
    }

    @Test
    void resetRestoresTheDefaultsAndReopensTheMenu() throws Exception {
        class_437 menu = open();
        type(menu, CLOSE_Z, "9");
        click(menu, "Save");
        // A toggle that wrote to the file at once and an unsaved typed box both come before Reset,
        // and both must be undone.
        click(menu, "ThirdPerson Mode");
        type(menu, LAST_BOX, "0.5");
        click(menu, "Reset");
        class_437 fresh = Game.CLIENT.field_1755;
        assertInstanceOf(CameraConfigMenu.class, fresh);
        // Reset opens a new menu instead of refreshing this one.
        assertNotSame(menu, fresh);
        CameraConfig config = saved();
        assertEquals(4.0, config.close.z);
        assertEquals(CameraMode.STANDARD, config.cameraMode);
        assertEquals("ThirdPerson Mode: Vanilla", fresh.widgets.get(0).label());
        // y 118 shows that the new menu starts scrolled to the top.
        assertEquals("4.00 at 118", fresh.widgets.get(CLOSE_Z).label() + " at " + fresh.widgets.get(CLOSE_Z).y);
        assertEquals("0.30", fresh.widgets.get(LAST_BOX).label());
    }

    @Test
    void wheelScrollsWithinTheRangeAndHidesWidgetsOutsideTheBand() {
        class_437 menu = open();
        ClickableWidget smoothing = menu.widgets.get(SMOOTHING);
        ClickableWidget fallFull = menu.widgets.get(FALL_FULL);
        assertTrue(drawn().contains(THUMB_TOP));
        wheel(menu, 18);
        // The content starts at scroll 0, so one 18-pixel step moves the box from 319 to 301.
        assertEquals(319 - 18, smoothing.y);
        // Partly inside counts: an 18 high box from y 90 reaches the band's top at 108.
        wheel(menu, 229 - 18);
        // After 229 pixels in total, smoothing sits at 319 - 229 = 90. fallFull, at 664 before
        // scrolling, sits exactly on the band's bottom at 435.
        assertEquals("90 visible active", state(smoothing));
        assertEquals("435 visible active", state(fallFull));
        wheel(menu, 1);
        // One more pixel puts smoothing at 89 to 107, which ends above the band's top at 108, so
        // it is hidden and does not react.
        assertEquals("89 hidden inactive", state(smoothing));
        wheel(menu, -2);
        // Two pixels back put fallFull at 436, past the bottom at 435, while smoothing returns to
        // 91.
        assertEquals("436 hidden inactive", state(fallFull));

        wheel(menu, 10000);
        // The 10000 pixels are clamped to the maximum scroll of 603, which leaves the last box at
        // 371.
        assertEquals(974 - 603, menu.widgets.get(LAST_BOX).y);
        assertTrue(drawn().contains(THUMB_END));
        wheel(menu, -10000);
        // Scrolling back is clamped at 0, so Close z returns to its starting y.
        assertEquals(118, menu.widgets.get(CLOSE_Z).y);

        // A window tall enough for all of it (1038 + 45) leaves nothing to scroll: no bar.
        menu.init(Game.CLIENT, 854, 1083);
        wheel(menu, 18);
        assertEquals(118, menu.widgets.get(CLOSE_Z).y);
        assertTrue(drawn().stream().noneMatch(line -> line.startsWith("fill")));
    }
}
