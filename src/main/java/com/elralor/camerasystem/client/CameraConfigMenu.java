/*
 * Shows a scrollable menu for editing CameraConfig and writes the edited values back into it.
 * method_25426 fills any null config sections with default objects, creates one text box per
 * number seeded from CameraConfig.get(), and adds toggle buttons that change and save a flag right
 * away. Save and Done go through saveValues, which parses every box, clamps each value, writes it
 * into the config, calls CameraConfig.save() and resets the fall and FOV effects. The shared field
 * scrollOffset drives layout: updateScrollableWidgetPositions places each widget at a fixed
 * content y minus that offset, and method_25394 draws the matching labels at the same shifted y.
 */
package com.elralor.camerasystem.client;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Client-only menu; each box field is written once per method_25426 call and read by both the
 * layout code and saveValues, so a box added here needs a line in all three places.
 */
@Environment(EnvType.CLIENT)
public final class CameraConfigMenu extends class_437 {
    /**
     * The three toggle buttons at y 30, 54 and 78 stay fixed above SCROLL_TOP and are never moved
     * by scrolling.
     */
    private static final int MODE_BUTTON_Y = 30;
    /**
     * Screen y where the scroll area begins; a widget whose bottom edge is above this is hidden.
     */
    private static final int SCROLL_TOP = 108;
    /**
     * The scroll area ends this many pixels above the screen bottom, which leaves room for the
     * status line at height - 55 and the button row at height - 35.
     */
    private static final int SCROLL_BOTTOM_MARGIN = 45;
    /**
     * Content y of the first preset row; each later row is 28 pixels lower.
     */
    private static final int CONTENT_START_Y = 118;
    /**
     * Content-space bottom edge used to work out maxScroll and the scroll bar thumb size; it must
     * stay below the lowest widget or label, which end near 992.
     */
    private static final int CONTENT_BOTTOM = 1038;
    /**
     * Pixels moved per unit of wheel input in method_25401.
     */
    private static final int SCROLL_SPEED = 18;

    /**
     * Screen restored by Done, Cancel and method_25419, and passed on to the fresh menu built by
     * Reset.
     */
    private final class_437 parent;
    /**
     * Indexed as [index in CameraPosition.values()][axis], where axis 0, 1 and 2 are the x, y and
     * z boxes.
     */
    private final class_342[][] offsetBoxes = new class_342[CameraPosition.values().length][3];
    /**
     * The crouch, horse and bow view boxes each form an x, y, z row laid out like a preset row.
     */
    private class_342 crouchViewXBox;
    private class_342 crouchViewYBox;
    private class_342 crouchViewZBox;
    private class_342 horseViewXBox;
    private class_342 horseViewYBox;
    private class_342 horseViewZBox;
    private class_342 bowViewXBox;
    private class_342 bowViewYBox;
    private class_342 bowViewZBox;
    private class_342 smoothingBox;
    private class_342 relativeSensitivityBox;
    private class_342 relativeCombatDurationBox;
    private class_342 relativeCombatEnterTicksBox;
    private class_342 relativeCombatEnterFactorBox;
    private class_342 relativeTurnSmoothingBox;
    private class_342 dynamicFovMaxExtraBox;
    private class_342 dynamicFovStartPitchBox;
    private class_342 dynamicFovFullPitchBox;
    private class_342 dynamicFovSmoothingBox;
    /**
     * Toggle buttons that sit inside the scroll area, so unlike the top three buttons they are
     * stored in fields and moved through moveButton.
     */
    private class_4185 fallFovButton;
    private class_342 fallFovMaxExtraBox;
    private class_342 fallFovStartDistanceBox;
    private class_342 fallFovFullDistanceBox;
    private class_342 fallFovSmoothingBox;
    private class_4185 fallDollyButton;
    private class_342 fallDollyMaxExtraZBox;
    private class_342 fallDollyStartDistanceBox;
    private class_342 fallDollyFullDistanceBox;
    private class_342 fallDollySmoothingBox;
    private class_342 collisionPaddingBox;
    private class_342 pushbackBox;
    private class_342 wallPaddingBox;
    private class_342 minSideSpaceBox;
    private class_342 playerSidePaddingBox;
    /**
     * Pixels the content is shifted up; clampScroll keeps it between 0 and maxScroll(). It is a
     * double so that scaled wheel input is not truncated; scrolledY rounds it when placing
     * widgets.
     */
    private double scrollOffset = 0.0;
    /**
     * An empty string means method_25394 draws no status line.
     */
    private String statusMessage = "";

    /**
     * Only stores the parent; the widgets are built later in method_25426, which needs the screen
     * size.
     */
    public CameraConfigMenu(class_437 parent) {
        super(class_2561.method_43470("Camera System Config"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Every x position is an offset from this center, so the layout follows the screen width.
        int centerX = this.field_22789 / 2;
        // The boxes are seeded from the same config object that saveValues later writes into.
        CameraConfig config = CameraConfig.get();
        // Fills absent sections before any box reads them. These defaults must match the ones in
        // saveValues; crouchView, for example, gets (0.0, 0.8, 4.0), so its boxes show "0.00",
        // "0.80" and "4.00".
        if (config.dynamicFov == null) config.dynamicFov = new CameraConfig.DynamicFovSettings();
        if (config.fallDolly == null) config.fallDolly = new CameraConfig.FallDollySettings();
        if (config.crouchView == null) config.crouchView = new CameraConfig.Offsets(0.0, 0.8, 4.0);
        if (config.horseView == null) config.horseView = new CameraConfig.Offsets(0.0, 0.0, 1.0);
        if (config.bowView == null) config.bowView = new CameraConfig.Offsets(0.65, 0.8, 3.5);

        // The mode button does not call CameraConfig.save(); it only calls CameraMode.toggle() and
        // relabels itself from CameraMode.current().
        this.method_37063(class_4185.method_46430(modeButtonText(), button -> {
            CameraMode.toggle();
            button.method_25355(modeButtonText());
            this.statusMessage = "Mode: " + CameraMode.current().displayName();
        }).method_46434(centerX - 100, MODE_BUTTON_Y, 200, 20).method_46431());

        // Flips invertCameraX and saves at once, separately from the text boxes, so Cancel does
        // not undo it.
        this.method_37063(class_4185.method_46430(cameraSideButtonText(), button -> {
            CameraConfig currentConfig = CameraConfig.get();
            currentConfig.invertCameraX = !currentConfig.invertCameraX;
            CameraConfig.save();
            button.method_25355(cameraSideButtonText());
            this.statusMessage = "Camera Side: " + cameraSideName();
        }).method_46434(centerX - 100, 54, 200, 20).method_46431());

        // Creates dynamicFov again if it became null after method_25426, then flips it, clears the
        // effect's running state with CameraDynamicFov.reset() and saves.
        this.method_37063(class_4185.method_46430(dynamicFovButtonText(), button -> {
            CameraConfig currentConfig = CameraConfig.get();
            if (currentConfig.dynamicFov == null) currentConfig.dynamicFov = new CameraConfig.DynamicFovSettings();
            currentConfig.dynamicFov.enabled = !currentConfig.dynamicFov.enabled;
            CameraDynamicFov.reset();
            CameraConfig.save();
            button.method_25355(dynamicFovButtonText());
            this.statusMessage = "Dynamic FOV: " + dynamicFovStateName();
        }).method_46434(centerX - 100, 78, 200, 20).method_46431());

        // The boxes are built with y 0 and get their real y from updateScrollableWidgetPositions
        // at the end of method_25426.
        for (int i = 0; i < CameraPosition.values().length; i++) {
            CameraPosition position = CameraPosition.values()[i];
            CameraConfig.Offsets offsets = config.getOffset(position);
            offsetBoxes[i][0] = createNumberBox(centerX - 90, 0, offsets.x);
            offsetBoxes[i][1] = createNumberBox(centerX - 30, 0, offsets.y);
            offsetBoxes[i][2] = createNumberBox(centerX + 30, 0, offsets.z);
            this.method_37063(offsetBoxes[i][0]);
            this.method_37063(offsetBoxes[i][1]);
            this.method_37063(offsetBoxes[i][2]);
        }

        crouchViewXBox = createNumberBox(centerX - 90, 0, config.crouchView.x);
        crouchViewYBox = createNumberBox(centerX - 30, 0, config.crouchView.y);
        crouchViewZBox = createNumberBox(centerX + 30, 0, config.crouchView.z);
        this.method_37063(crouchViewXBox);
        this.method_37063(crouchViewYBox);
        this.method_37063(crouchViewZBox);

        horseViewXBox = createNumberBox(centerX - 90, 0, config.horseView.x);
        horseViewYBox = createNumberBox(centerX - 30, 0, config.horseView.y);
        horseViewZBox = createNumberBox(centerX + 30, 0, config.horseView.z);
        this.method_37063(horseViewXBox);
        this.method_37063(horseViewYBox);
        this.method_37063(horseViewZBox);

        bowViewXBox = createNumberBox(centerX - 90, 0, config.bowView.x);
        bowViewYBox = createNumberBox(centerX - 30, 0, config.bowView.y);
        bowViewZBox = createNumberBox(centerX + 30, 0, config.bowView.z);
        this.method_37063(bowViewXBox);
        this.method_37063(bowViewYBox);
        this.method_37063(bowViewZBox);

        smoothingBox = createNumberBox(centerX - 30, 0, config.smoothing);
        this.method_37063(smoothingBox);

        relativeSensitivityBox = createNumberBox(centerX - 30, 0, config.relative.mouseSensitivity);
        relativeCombatDurationBox = createNumberBox(centerX - 30, 0, config.relative.combatDurationSeconds);
        // combatEnterBlendTicks and combatEnterTurnFactor may be null; the box then shows 5 or
        // "0.35" instead, and Save writes that number back.
        relativeCombatEnterTicksBox = createIntBox(centerX - 30, 0, config.relative.combatEnterBlendTicks == null ? 5 : config.relative.combatEnterBlendTicks);
        relativeCombatEnterFactorBox = createNumberBox(centerX - 30, 0, config.relative.combatEnterTurnFactor == null ? 0.35 : config.relative.combatEnterTurnFactor);
        relativeTurnSmoothingBox = createNumberBox(centerX - 30, 0, config.relative.movementTurnSmoothing);
        this.method_37063(relativeSensitivityBox);
        this.method_37063(relativeCombatDurationBox);
        this.method_37063(relativeCombatEnterTicksBox);
        this.method_37063(relativeCombatEnterFactorBox);
        this.method_37063(relativeTurnSmoothingBox);

        dynamicFovMaxExtraBox = createNumberBox(centerX - 30, 0, config.dynamicFov.maxExtraFov);
        dynamicFovStartPitchBox = createNumberBox(centerX - 30, 0, config.dynamicFov.startPitch);
        dynamicFovFullPitchBox = createNumberBox(centerX - 30, 0, config.dynamicFov.fullPitch);
        dynamicFovSmoothingBox = createNumberBox(centerX - 30, 0, config.dynamicFov.smoothing);
        this.method_37063(dynamicFovMaxExtraBox);
        this.method_37063(dynamicFovStartPitchBox);
        this.method_37063(dynamicFovFullPitchBox);
        this.method_37063(dynamicFovSmoothingBox);

        // Fall FOV flag toggle; like the Dynamic FOV button it saves at once and resets
        // CameraDynamicFov, so Cancel keeps the change.
        fallFovButton = class_4185.method_46430(fallFovButtonText(), button -> {
            CameraConfig currentConfig = CameraConfig.get();
            if (currentConfig.dynamicFov == null) currentConfig.dynamicFov = new CameraConfig.DynamicFovSettings();
            currentConfig.dynamicFov.fallEnabled = !currentConfig.dynamicFov.fallEnabled;
            CameraDynamicFov.reset();
            CameraConfig.save();
            button.method_25355(fallFovButtonText());
            this.statusMessage = "Fall FOV: " + fallFovStateName();
        }).method_46434(centerX - 30, 0, 100, 20).method_46431();
        this.method_37063(fallFovButton);

        fallFovMaxExtraBox = createNumberBox(centerX - 30, 0, config.dynamicFov.fallMaxExtraFov);
        fallFovStartDistanceBox = createNumberBox(centerX - 30, 0, config.dynamicFov.fallStartDistance);
        fallFovFullDistanceBox = createNumberBox(centerX - 30, 0, config.dynamicFov.fallFullDistance);
        fallFovSmoothingBox = createNumberBox(centerX - 30, 0, config.dynamicFov.fallSmoothing);
        this.method_37063(fallFovMaxExtraBox);
        this.method_37063(fallFovStartDistanceBox);
        this.method_37063(fallFovFullDistanceBox);
        this.method_37063(fallFovSmoothingBox);

        // Also calls CameraPosition.resetSmoothing(), which no other toggle here does, before
        // saving.
        fallDollyButton = class_4185.method_46430(fallDollyButtonText(), button -> {
            CameraConfig currentConfig = CameraConfig.get();
            if (currentConfig.fallDolly == null) currentConfig.fallDolly = new CameraConfig.FallDollySettings();
            currentConfig.fallDolly.enabled = !currentConfig.fallDolly.enabled;
            CameraFallDolly.reset();
            CameraPosition.resetSmoothing();
            CameraConfig.save();
            button.method_25355(fallDollyButtonText());
            this.statusMessage = "Fall Dolly: " + fallDollyStateName();
        }).method_46434(centerX - 30, 0, 120, 20).method_46431();
        this.method_37063(fallDollyButton);

        fallDollyMaxExtraZBox = createNumberBox(centerX - 30, 0, config.fallDolly.maxExtraZ);
        fallDollyStartDistanceBox = createNumberBox(centerX - 30, 0, config.fallDolly.startDistance);
        fallDollyFullDistanceBox = createNumberBox(centerX - 30, 0, config.fallDolly.fullDistance);
        fallDollySmoothingBox = createNumberBox(centerX - 30, 0, config.fallDolly.smoothing);
        this.method_37063(fallDollyMaxExtraZBox);
        this.method_37063(fallDollyStartDistanceBox);
        this.method_37063(fallDollyFullDistanceBox);
        this.method_37063(fallDollySmoothingBox);

        // config.collision is read without a null check, unlike dynamicFov and fallDolly above.
        CameraConfig.CollisionSettings collision = config.collision;
        collisionPaddingBox = createNumberBox(centerX - 30, 0, collision.collisionPadding);
        pushbackBox = createNumberBox(centerX - 30, 0, collision.pushback);
        wallPaddingBox = createNumberBox(centerX - 30, 0, collision.wallPadding);
        minSideSpaceBox = createNumberBox(centerX - 30, 0, collision.minSideSpaceBeforeCenter);
        playerSidePaddingBox = createNumberBox(centerX - 30, 0, collision.playerSidePadding);
        this.method_37063(collisionPaddingBox);
        this.method_37063(pushbackBox);
        this.method_37063(wallPaddingBox);
        this.method_37063(minSideSpaceBox);
        this.method_37063(playerSidePaddingBox);

        // The bottom button row is placed relative to field_22790, outside the scroll area, so it
        // is never moved or hidden by scrolling.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save"), button -> saveValues(false)).method_46434(centerX - 155, this.field_22790 - 35, 70, 20).method_46431());
        // Leaves the menu only when saveValues returns true; on a parse error the menu stays open
        // and shows "Invalid number". When field_22787 is null the values are still saved and the
        // menu stays.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> {
            if (saveValues(true) && this.field_22787 != null) {
                this.field_22787.method_1507(parent);
            }
        }).method_46434(centerX - 75, this.field_22790 - 35, 70, 20).method_46431());
        // Clears the runtime state of each camera effect after resetToDefaults, then opens a new
        // CameraConfigMenu with the same parent so every box is seeded again from the default
        // values; this instance and its scrollOffset are dropped.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset"), button -> {
            CameraConfig.resetToDefaults();
            CameraPosition.resetSmoothing();
            CameraRelativeMovement.reset();
            CameraDynamicFov.reset();
            CameraFallDolly.reset();
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new CameraConfigMenu(parent));
            }
        }).method_46434(centerX + 5, this.field_22790 - 35, 70, 20).method_46431());
        // Leaves without reading the boxes, so typed values are lost, but settings already changed
        // by the toggle buttons stay saved.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(parent);
            }
        }).method_46434(centerX + 85, this.field_22790 - 35, 70, 20).method_46431());

        // scrollOffset keeps its value across calls of method_25426 on the same instance, and
        // maxScroll depends on field_22790, so a shorter screen could leave the old offset too
        // large until it is clamped here.
        clampScroll();
        updateScrollableWidgetPositions();
    }

    /**
     * Label helpers read the current state each time they are called, so the toggle lambdas call
     * them again after a change to refresh the button text.
     */
    private static class_2561 modeButtonText() {
        return class_2561.method_43470("ThirdPerson Mode: " + CameraMode.current().displayName());
    }

    private static class_2561 cameraSideButtonText() {
        return class_2561.method_43470("Camera Side: " + cameraSideName());
    }

    private static String cameraSideName() {
        return CameraConfig.get().invertCameraX ? "Left" : "Right";
    }

    private static class_2561 dynamicFovButtonText() {
        return class_2561.method_43470("Dynamic FOV: " + dynamicFovStateName());
    }

    /**
     * A null dynamicFov section reads as "Off" rather than throwing.
     */
    private static String dynamicFovStateName() {
        CameraConfig config = CameraConfig.get();
        return config.dynamicFov != null && config.dynamicFov.enabled ? "On" : "Off";
    }

    private static class_2561 fallFovButtonText() {
        return class_2561.method_43470("Fall FOV: " + fallFovStateName());
    }

    private static String fallFovStateName() {
        CameraConfig config = CameraConfig.get();
        return config.dynamicFov != null && config.dynamicFov.fallEnabled ? "On" : "Off";
    }

    private static class_2561 fallDollyButtonText() {
        return class_2561.method_43470("Fall Dolly: " + fallDollyStateName());
    }

    private static String fallDollyStateName() {
        CameraConfig config = CameraConfig.get();
        return config.fallDolly != null && config.fallDolly.enabled ? "On" : "Off";
    }

    /**
     * Shows the value through format, so it is rounded to two decimals; saving writes the shown
     * value back, and a stored 0.125 becomes 0.13.
     */
    private class_342 createNumberBox(int x, int y, double value) {
        class_342 box = new class_342(this.field_22793, x, y, 52, 18, class_2561.method_43470(""));
        box.method_1880(16);
        box.method_1852(format(value));
        return box;
    }

    /**
     * Whole-number box used only for combatEnterBlendTicks, which saveValues reads with parseInt.
     */
    private class_342 createIntBox(int x, int y, int value) {
        class_342 box = new class_342(this.field_22793, x, y, 52, 18, class_2561.method_43470(""));
        box.method_1880(8);
        box.method_1852(Integer.toString(value));
        return box;
    }

    /**
     * Turns each widget's fixed content y into a screen y via scrolledY and hides widgets outside
     * the scroll area. The content y values here must match the label y values in method_25394,
     * where each label sits 5 pixels below its box: for example, box 230 matches label top + 117 =
     * 235.
     */
    private void updateScrollableWidgetPositions() {
        int centerX = this.field_22789 / 2;
        for (int row = 0; row < CameraPosition.values().length; row++) {
            // Row r sits at 118 + 28r; the crouch row is fixed at 230 = 118 + 4 * 28, which leaves
            // room for preset rows 0 to 3.
            int y = scrolledY(CONTENT_START_Y + row * 28);
            moveBox(offsetBoxes[row][0], centerX - 90, y);
            moveBox(offsetBoxes[row][1], centerX - 30, y);
            moveBox(offsetBoxes[row][2], centerX + 30, y);
        }

        // The view rows keep the 28-pixel step: 230, 258, 286.
        int crouchViewY = scrolledY(230);
        moveBox(crouchViewXBox, centerX - 90, crouchViewY);
        moveBox(crouchViewYBox, centerX - 30, crouchViewY);
        moveBox(crouchViewZBox, centerX + 30, crouchViewY);

        int horseViewY = scrolledY(258);
        moveBox(horseViewXBox, centerX - 90, horseViewY);
        moveBox(horseViewYBox, centerX - 30, horseViewY);
        moveBox(horseViewZBox, centerX + 30, horseViewY);

        int bowViewY = scrolledY(286);
        moveBox(bowViewXBox, centerX - 90, bowViewY);
        moveBox(bowViewYBox, centerX - 30, bowViewY);
        moveBox(bowViewZBox, centerX + 30, bowViewY);

        // Single-value rows step by 25 pixels, with an extra 5 to 10 between sections; the toggle
        // buttons get 35 pixels of room below them.
        moveBox(smoothingBox, centerX - 30, scrolledY(319));
        moveBox(relativeSensitivityBox, centerX - 30, scrolledY(344));
        moveBox(relativeCombatDurationBox, centerX - 30, scrolledY(369));
        moveBox(relativeCombatEnterTicksBox, centerX - 30, scrolledY(394));
        moveBox(relativeCombatEnterFactorBox, centerX - 30, scrolledY(419));
        moveBox(relativeTurnSmoothingBox, centerX - 30, scrolledY(444));
        moveBox(dynamicFovMaxExtraBox, centerX - 30, scrolledY(474));
        moveBox(dynamicFovStartPitchBox, centerX - 30, scrolledY(499));
        moveBox(dynamicFovFullPitchBox, centerX - 30, scrolledY(524));
        moveBox(dynamicFovSmoothingBox, centerX - 30, scrolledY(549));

        moveButton(fallFovButton, centerX - 30, scrolledY(579));
        moveBox(fallFovMaxExtraBox, centerX - 30, scrolledY(614));
        moveBox(fallFovStartDistanceBox, centerX - 30, scrolledY(639));
        moveBox(fallFovFullDistanceBox, centerX - 30, scrolledY(664));
        moveBox(fallFovSmoothingBox, centerX - 30, scrolledY(689));

        moveButton(fallDollyButton, centerX - 30, scrolledY(724));
        moveBox(fallDollyMaxExtraZBox, centerX - 30, scrolledY(759));
        moveBox(fallDollyStartDistanceBox, centerX - 30, scrolledY(784));
        moveBox(fallDollyFullDistanceBox, centerX - 30, scrolledY(809));
        moveBox(fallDollySmoothingBox, centerX - 30, scrolledY(834));

        moveBox(collisionPaddingBox, centerX - 30, scrolledY(874));
        moveBox(pushbackBox, centerX - 30, scrolledY(899));
        moveBox(wallPaddingBox, centerX - 30, scrolledY(924));
        moveBox(minSideSpaceBox, centerX - 30, scrolledY(949));
        moveBox(playerSidePaddingBox, centerX - 30, scrolledY(974));
    }

    /**
     * Passes x and y to method_46421 and method_46419, then sets both field_22764 and field_22763
     * to whether the 18-pixel-tall box overlaps the scroll area, so a box outside it is handled
     * the same way on both flags.
     */
    private void moveBox(class_342 box, int x, int y) {
        box.method_46421(x);
        box.method_46419(y);
        // For example, y = 95 gives 95 + 18 = 113, which is at least 108, so the box is kept; y =
        // 89 gives 107 and the box is hidden.
        boolean inside = isInsideScrollArea(y, 18);
        box.field_22764 = inside;
        box.field_22763 = inside;
    }

    /**
     * Same as moveBox but with the 20-pixel button height in the overlap test.
     */
    private void moveButton(class_4185 button, int x, int y) {
        button.method_46421(x);
        button.method_46419(y);
        boolean inside = isInsideScrollArea(y, 20);
        button.field_22764 = inside;
        button.field_22763 = inside;
    }

    /**
     * True when any part of the span from y to y + height touches the range SCROLL_TOP to
     * scrollBottom(); a widget half inside still counts.
     */
    private boolean isInsideScrollArea(int y, int height) {
        return y + height >= SCROLL_TOP && y <= scrollBottom();
    }

    /**
     * For example, y = 230 with scrollOffset 40.5 gives round(189.5) = 190.
     */
    private int scrolledY(int y) {
        return (int) Math.round(y - scrollOffset);
    }

    private int scrollBottom() {
        return this.field_22790 - SCROLL_BOTTOM_MARGIN;
    }

    /**
     * With field_22790 = 480, scrollBottom is 435 and this gives 1038 - 435 = 603; with 1200 it
     * gives 0 and scrolling is off.
     */
    private int maxScroll() {
        return Math.max(0, CONTENT_BOTTOM - scrollBottom());
    }

    /**
     * Applies the upper bound first and then the lower one, so when maxScroll is 0 the result is
     * always 0.
     */
    private void clampScroll() {
        this.scrollOffset = Math.max(0.0, Math.min(maxScroll(), this.scrollOffset));
    }

    /**
     * Wheel input scrolls even when the pointer is outside the scroll area, and the return value
     * is always true.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // A positive verticalAmount lowers the offset, so content moves down; an input of 1.0
        // moves it 18 pixels.
        scrollOffset -= verticalAmount * SCROLL_SPEED;
        clampScroll();
        // Repositions right away so the hidden and shown flags match the new offset before the
        // next frame.
        updateScrollableWidgetPositions();
        return true;
    }

    /**
     * Every box is parsed once before any field is written, so a bad entry throws from parse or
     * parseInt and leaves the CameraConfig object as it was. CameraConfig.save() and the resets at
     * the end are not reached, and false keeps Done on this menu.
     */
    private boolean saveValues(boolean closing) {
        // Only NumberFormatException is caught; the earlier checks make sure any such exception
        // comes before the first write into the config.
        try {
            // The combat ticks box is also a class_342, so it is first parsed here as a double:
            // "2.5" passes this loop but fails parseInt on the next line, still before anything is
            // written.
            for (Object child : this.method_25396()) {
                if (child instanceof class_342 box) parse(box.method_1882());
            }
            parseInt(relativeCombatEnterTicksBox.method_1882());
            // The same default objects as in method_25426, needed in case a section became null
            // after the menu opened.
            CameraConfig config = CameraConfig.get();
            if (config.dynamicFov == null) config.dynamicFov = new CameraConfig.DynamicFovSettings();
            if (config.fallDolly == null) config.fallDolly = new CameraConfig.FallDollySettings();
            if (config.crouchView == null) config.crouchView = new CameraConfig.Offsets(0.0, 0.8, 4.0);
            if (config.horseView == null) config.horseView = new CameraConfig.Offsets(0.0, 0.0, 1.0);
            if (config.bowView == null) config.bowView = new CameraConfig.Offsets(0.65, 0.8, 3.5);

            // The order of CameraPosition.values() here must match the order used to fill
            // offsetBoxes in method_25426.
            for (int i = 0; i < CameraPosition.values().length; i++) {
                CameraPosition position = CameraPosition.values()[i];
                double x = parse(offsetBoxes[i][0].method_1882());
                double y = parse(offsetBoxes[i][1].method_1882());
                // Only the z value of each offset is clamped, to -16 to 64; x and y are stored as
                // typed.
                double z = clamp(parse(offsetBoxes[i][2].method_1882()), -16.0, 64.0);
                config.setOffset(position, new CameraConfig.Offsets(x, y, z));
            }

            double crouchX = parse(crouchViewXBox.method_1882());
            double crouchY = parse(crouchViewYBox.method_1882());
            double crouchZ = clamp(parse(crouchViewZBox.method_1882()), -16.0, 64.0);
            config.crouchView = new CameraConfig.Offsets(crouchX, crouchY, crouchZ);

            double horseX = parse(horseViewXBox.method_1882());
            double horseY = parse(horseViewYBox.method_1882());
            double horseZ = clamp(parse(horseViewZBox.method_1882()), -16.0, 64.0);
            config.horseView = new CameraConfig.Offsets(horseX, horseY, horseZ);

            double bowX = parse(bowViewXBox.method_1882());
            double bowY = parse(bowViewYBox.method_1882());
            double bowZ = clamp(parse(bowViewZBox.method_1882()), -16.0, 64.0);
            config.bowView = new CameraConfig.Offsets(bowX, bowY, bowZ);

            // Each clamp keeps a value inside its range instead of rejecting it, so typing 5 for
            // smoothing saves 1.0 and no message is shown.
            config.smoothing = clamp(parse(smoothingBox.method_1882()), 0.0, 1.0);
            config.relative.mouseSensitivity = clamp(parse(relativeSensitivityBox.method_1882()), 0.01, 2.0);
            config.relative.combatDurationSeconds = clamp(parse(relativeCombatDurationBox.method_1882()), 0.0, 30.0);
            config.relative.combatEnterBlendTicks = clampInt(parseInt(relativeCombatEnterTicksBox.method_1882()), 0, 20);
            config.relative.combatEnterTurnFactor = clamp(parse(relativeCombatEnterFactorBox.method_1882()), 0.05, 1.0);
            config.relative.movementTurnSmoothing = clamp(parse(relativeTurnSmoothingBox.method_1882()), 0.01, 1.0);
            config.dynamicFov.maxExtraFov = clamp(parse(dynamicFovMaxExtraBox.method_1882()), 0.0, 40.0);
            // startPitch is capped at 88 so that fullPitch always has a range from start + 1 up to
            // 89. For example, start 50 with full 30 saves full 51; start 100 becomes 88 and full
            // becomes 89.
            double dynamicStartPitch = clamp(parse(dynamicFovStartPitchBox.method_1882()), 0.0, 88.0);
            double dynamicFullPitch = clamp(parse(dynamicFovFullPitchBox.method_1882()), dynamicStartPitch + 1.0, 89.0);
            config.dynamicFov.startPitch = dynamicStartPitch;
            config.dynamicFov.fullPitch = dynamicFullPitch;
            config.dynamicFov.smoothing = clamp(parse(dynamicFovSmoothingBox.method_1882()), 0.01, 1.0);
            config.dynamicFov.fallMaxExtraFov = clamp(parse(fallFovMaxExtraBox.method_1882()), 0.0, 40.0);
            double fallStartDistance = clamp(parse(fallFovStartDistanceBox.method_1882()), 0.0, 64.0);
            // The full distance is clamped to at least start + 1: start 10 with full 5 saves full
            // 11, and start 64 forces full into 65 to 128.
            double fallFullDistance = clamp(parse(fallFovFullDistanceBox.method_1882()), fallStartDistance + 1.0, 128.0);
            config.dynamicFov.fallStartDistance = fallStartDistance;
            config.dynamicFov.fallFullDistance = fallFullDistance;
            config.dynamicFov.fallSmoothing = clamp(parse(fallFovSmoothingBox.method_1882()), 0.01, 1.0);
            config.fallDolly.maxExtraZ = clamp(parse(fallDollyMaxExtraZBox.method_1882()), -16.0, 16.0);
            double dollyStartDistance = clamp(parse(fallDollyStartDistanceBox.method_1882()), 0.0, 64.0);
            // Same dependent clamp as for the fall FOV distances, applied to the dolly.
            double dollyFullDistance = clamp(parse(fallDollyFullDistanceBox.method_1882()), dollyStartDistance + 1.0, 128.0);
            config.fallDolly.startDistance = dollyStartDistance;
            config.fallDolly.fullDistance = dollyFullDistance;
            config.fallDolly.smoothing = clamp(parse(fallDollySmoothingBox.method_1882()), 0.01, 1.0);
            config.collision.collisionPadding = clamp(parse(collisionPaddingBox.method_1882()), 0.0, 0.5);
            config.collision.pushback = clamp(parse(pushbackBox.method_1882()), 0.0, 0.5);
            config.collision.wallPadding = clamp(parse(wallPaddingBox.method_1882()), 0.0, 0.5);
            config.collision.minSideSpaceBeforeCenter = clamp(parse(minSideSpaceBox.method_1882()), 0.0, 2.0);
            config.collision.playerSidePadding = clamp(parse(playerSidePaddingBox.method_1882()), 0.0, 1.0);
            // Resets the effects' running state after the new limits are written, then saves the
            // config.
            CameraDynamicFov.reset();
            CameraFallDolly.reset();
            CameraConfig.save();
            // Done passes closing = true and clears the message, since it leaves the menu; Save
            // shows "Saved".
            this.statusMessage = closing ? "" : "Saved";
            return true;
        } catch (NumberFormatException exception) {
            this.statusMessage = "Invalid number";
            return false;
        }
    }

    /**
     * Trims the text and accepts a comma as the decimal mark: " 1,5 " parses as 1.5. Text with
     * both marks, such as "1,000.5", becomes "1.000.5" and throws.
     */
    private static double parse(String value) {
        return Double.parseDouble(value.trim().replace(",", "."));
    }

    /**
     * No comma replacement here, so "1,5" throws, which sends saveValues to its catch block.
     */
    private static int parseInt(String value) {
        return Integer.parseInt(value.trim());
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Locale.ROOT always uses a dot as the decimal mark, so the text round-trips through parse
     * whatever the user's locale is: 4.0 becomes "4.00".
     */
    private static String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Closing this way returns to parent without calling saveValues, just like Cancel.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Clamps and repositions on every frame before the widgets are drawn, so a change in
        // screen size or offset since the last call is applied before anything is drawn.
        clampScroll();
        updateScrollableWidgetPositions();
        // The widgets are drawn here, before the labels; widgets outside the scroll area were
        // already hidden by moveBox and moveButton.
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);

        int centerX = this.field_22789 / 2;
        int top = CONTENT_START_Y;

        // The title is drawn at a fixed y of 12, before method_44379, so it never scrolls.
        guiGraphics.method_27534(this.field_22793, this.field_22785, centerX, 12, 0xFFFFFFFF);
        // The labels are drawn between this call and method_44380, using the same bounds as the
        // scroll area, SCROLL_TOP to scrollBottom().
        guiGraphics.method_44379(0, SCROLL_TOP, this.field_22789, scrollBottom());
        // The column headers sit 13 pixels above the first row and scroll with it.
        guiGraphics.method_51433(this.field_22793, "Preset", centerX - 170, scrolledY(top - 13), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "X", centerX - 72, scrolledY(top - 13), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Y", centerX - 12, scrolledY(top - 13), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Z", centerX + 48, scrolledY(top - 13), 0xFFA0A0A0, false);

        // Preset labels use top + row * 28 + 5, which is 5 pixels below the boxes placed by
        // updateScrollableWidgetPositions.
        for (int row = 0; row < CameraPosition.values().length; row++) {
            CameraPosition position = CameraPosition.values()[row];
            guiGraphics.method_51433(this.field_22793, position.displayName(), centerX - 170, scrolledY(top + row * 28 + 5), 0xFFFFFFFF, false);
        }
        // Each label's offset from top plus 118 gives its box's content y plus 5: for example, top
        // + 206 = 324 = 319 + 5 for Smoothing.
        guiGraphics.method_51433(this.field_22793, "CrouchView", centerX - 170, scrolledY(top + 117), 0xFFAAFFAA, false);
        guiGraphics.method_51433(this.field_22793, "HorseView", centerX - 170, scrolledY(top + 145), 0xFFFFD27F, false);
        guiGraphics.method_51433(this.field_22793, "Adds to current preset while riding", centerX + 30, scrolledY(top + 145), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "BowView", centerX - 170, scrolledY(top + 173), 0xFFFFAA55, false);
        guiGraphics.method_51433(this.field_22793, "Used while aiming bow/crossbow", centerX + 30, scrolledY(top + 173), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Smoothing", centerX - 170, scrolledY(top + 206), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "0 = instant, 0.16 = smooth, 1 = instant", centerX + 30, scrolledY(top + 206), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Relative Sensitivity", centerX - 170, scrolledY(top + 231), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "Mouse camera speed in Relative mode", centerX + 30, scrolledY(top + 231), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Combat Duration", centerX - 170, scrolledY(top + 256), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "Seconds after attack/use", centerX + 30, scrolledY(top + 256), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Combat Enter Ticks", centerX - 170, scrolledY(top + 281), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "0 = instant, 5 = smooth", centerX + 30, scrolledY(top + 281), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Combat Enter Factor", centerX - 170, scrolledY(top + 306), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "1 = instant, 0.35 = smooth", centerX + 30, scrolledY(top + 306), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Turn Smoothing", centerX - 170, scrolledY(top + 331), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "1 = instant, 0.35 = smooth", centerX + 30, scrolledY(top + 331), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Dynamic FOV Extra", centerX - 170, scrolledY(top + 361), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "Extra FOV when looking up", centerX + 30, scrolledY(top + 361), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Dynamic FOV Start", centerX - 170, scrolledY(top + 386), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "Pitch where FOV starts", centerX + 30, scrolledY(top + 386), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Dynamic FOV Full", centerX - 170, scrolledY(top + 411), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "Pitch where FOV reaches max", centerX + 30, scrolledY(top + 411), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Dynamic FOV Smooth", centerX - 170, scrolledY(top + 436), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "1 = instant, 0.04 = smooth", centerX + 30, scrolledY(top + 436), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Fall FOV", centerX - 170, scrolledY(top + 466), 0xFFFFCC66, false);
        guiGraphics.method_51433(this.field_22793, "Disabled by default to avoid motion sickness", centerX + 80, scrolledY(top + 466), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Fall FOV Extra", centerX - 170, scrolledY(top + 501), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "Extra FOV while falling", centerX + 30, scrolledY(top + 501), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Fall FOV Start", centerX - 170, scrolledY(top + 526), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "Blocks fallen before it starts", centerX + 30, scrolledY(top + 526), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Fall FOV Full", centerX - 170, scrolledY(top + 551), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "Blocks fallen for max effect", centerX + 30, scrolledY(top + 551), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Fall FOV Smooth", centerX - 170, scrolledY(top + 576), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "1 = instant, 0.06 = smooth", centerX + 30, scrolledY(top + 576), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Fall Dolly", centerX - 170, scrolledY(top + 611), 0xFF66CCFF, false);
        guiGraphics.method_51433(this.field_22793, "Negative = closer, positive = farther", centerX + 100, scrolledY(top + 611), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Fall Dolly Z", centerX - 170, scrolledY(top + 646), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "Negative = closer, positive = farther", centerX + 30, scrolledY(top + 646), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Fall Dolly Start", centerX - 170, scrolledY(top + 671), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "Blocks fallen before it starts", centerX + 30, scrolledY(top + 671), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Fall Dolly Full", centerX - 170, scrolledY(top + 696), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "Blocks fallen for max dolly", centerX + 30, scrolledY(top + 696), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Fall Dolly Smooth", centerX - 170, scrolledY(top + 721), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "1 = instant, 0.08 = smooth", centerX + 30, scrolledY(top + 721), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Collision Padding", centerX - 170, scrolledY(top + 761), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "Camera virtual size", centerX + 30, scrolledY(top + 761), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Pushback", centerX - 170, scrolledY(top + 786), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "Distance from wall after collision", centerX + 30, scrolledY(top + 786), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Wall Padding", centerX - 170, scrolledY(top + 811), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "Side X wall margin", centerX + 30, scrolledY(top + 811), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Min Side Space", centerX - 170, scrolledY(top + 836), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "If space <= this, X goes to 0", centerX + 30, scrolledY(top + 836), 0xFFA0A0A0, false);
        guiGraphics.method_51433(this.field_22793, "Player Side Padding", centerX - 170, scrolledY(top + 861), 0xFFFFFFFF, false);
        guiGraphics.method_51433(this.field_22793, "Subtract player half-width from side space", centerX + 30, scrolledY(top + 861), 0xFFA0A0A0, false);
        // Must pair with the method_44379 call above; the scroll bar and status line are drawn
        // after it.
        guiGraphics.method_44380();
        renderScrollBar(guiGraphics);

        // The status line sits at height - 55, between the scroll area's bottom edge at height -
        // 45 and the buttons at height - 35.
        if (!statusMessage.isEmpty()) {
            guiGraphics.method_25300(this.field_22793, statusMessage, centerX, this.field_22790 - 55, 0xFFFFFF55);
        }
    }

    /**
     * Draws a 4-pixel-wide track along the right edge of the scroll area and a thumb whose size
     * and position follow scrollOffset.
     */
    private void renderScrollBar(class_332 guiGraphics) {
        int maxScroll = maxScroll();
        // With no room to scroll, no bar is drawn.
        if (maxScroll <= 0) {
            return;
        }

        int x = this.field_22789 - 10;
        int y = SCROLL_TOP;
        int height = scrollBottom() - SCROLL_TOP;
        guiGraphics.method_25294(x, y, x + 4, y + height, 0x66000000);

        // The thumb height is the track height times the visible share of the content, at least
        // 24. For example, a track of 435 - 108 = 327 gives 327 * 327 / 1038 = 103 in integer
        // division.
        int thumbHeight = Math.max(24, height * height / CONTENT_BOTTOM);
        // Maps scrollOffset from 0 to maxScroll onto the free track length: with maxScroll 603, an
        // offset of 301.5 gives 0.5 * (327 - 103) = 112, so the thumb starts at 108 + 112 = 220.
        int thumbY = y + (int) Math.round(scrollOffset / maxScroll * (height - thumbHeight));
        guiGraphics.method_25294(x, thumbY, x + 4, thumbY + thumbHeight, 0xFFAAAAAA);
    }
}
