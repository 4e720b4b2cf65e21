/*
 * Holds the client camera settings in one shared static instance that Gson reads from and writes
 * to camerasystem.json in the Fabric config directory. load() replaces that instance with the
 * parsed file or with fresh defaults, repairs it through validate(), and then writes it back, so
 * each startup rewrites the file with the repaired values. Other code reads the settings through
 * get(). Because load() and resetToDefaults() swap the instance, a caller that kept an older
 * reference still holds the stale object. Each nested settings class replaces non-finite numbers
 * with its own defaults and clamps values into fixed ranges. resetToDefaults() also clears the
 * smoothing state of the position, relative-movement, FOV and fall-dolly helpers before saving.
 */
package com.elralor.camerasystem.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class CameraConfig
{
    /**
     * Pretty printing writes indented, multi-line JSON instead of a single line.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();

    /**
     * Resolved once, when the class loads.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("camerasystem.json");

    /**
     * Starts as defaults so that get() returns usable values even before load() runs. It is not
     * final because load() and resetToDefaults() replace it.
     */
    private static CameraConfig INSTANCE = new CameraConfig();

    /**
     * The four preset offsets chosen through getOffset and setOffset. Offsets.validate clamps only
     * z, to -16..64, and leaves finite x and y unbounded.
     */
    public Offsets close = new Offsets(0.0, 0.0, 4.0);
    public Offsets medium = new Offsets(0.0, 3.0, 8.0);
    public Offsets wide = new Offsets(0.0, 6.0, 12.0);
    public Offsets distant = new Offsets(0.0, 9.0, 16.0);

    /**
     * Situation-specific offsets. They are repaired by the same Offsets.validate as the presets.
     */
    public Offsets crouchView = new Offsets(0.0, 0.80, 4.0);
    public Offsets horseView = new Offsets(0.0, 0.0, 1.0);
    public Offsets bowView = new Offsets(0.65, 0.80, 3.5);

    /**
     * validate replaces a non-finite value with 0.16 and then clamps it to 0..1.
     */
    public double smoothing = 0.16;
    public boolean smoothingEnabled = true;

    public CollisionSettings collision = new CollisionSettings();

    /*
     Third-person camera mode.

     STANDARD:
     Camera follows normal Minecraft behavior.

     RELATIVE:
     Camera is relative to the player.
    */
    public CameraMode cameraMode = CameraMode.STANDARD;

    // Controls special Relative mode timing and mouse behavior.
    public RelativeSettings relative = new RelativeSettings();

    // Adds extra FOV when looking mostly upward or falling in third person.
    public DynamicFovSettings dynamicFov = new DynamicFovSettings();

    // Shifts the camera along Z when the player is falling.
    public FallDollySettings fallDolly = new FallDollySettings();

    /**
     * validate clamps this to a valid CameraPosition index. The switch in getOffset covers four
     * constants, so a stored 7 becomes 3 and -2 becomes 0.
     */
    public int selectedPresetIndex = 0;
    /**
     * Flipped by CameraKeybinds.toggleCameraSide, which saves right away.
     */
    public boolean invertCameraX = false;

    /**
     * Returns whatever instance is current. It never loads the file itself.
     */
    public static CameraConfig get()
    {
        return INSTANCE;
    }

    /**
     * A missing file and a parse error both fall back to defaults. Gson returns null for an empty
     * file, and that also yields defaults. Because Gson builds the object with the no-arg
     * constructor, keys absent from the JSON keep their field initializers. A key present with an
     * explicit null sets the field to null, which validate then repairs.
     */
    public static void load()
    {
        if (Files.exists(CONFIG_PATH))
        {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH))
            {
                CameraConfig loaded = GSON.fromJson(reader, CameraConfig.class);
                INSTANCE = loaded != null ? loaded : new CameraConfig();
            }
            catch (Exception exception)
            {
                System.err.println("[CameraSystem] Could not load config. Using defaults.");
                exception.printStackTrace();
                INSTANCE = new CameraConfig();
            }
        }
        else
        {
            INSTANCE = new CameraConfig();
        }

        // Repair has to come before save so that the file gets the corrected values. On the first
        // run, save also creates the file.
        INSTANCE.validate();
        save();
    }

    /**
     * Writes the current INSTANCE. Failures are printed and swallowed, so callers carry on with
     * the in-memory values.
     */
    public static void save()
    {
        try
        {
            // Creates the config directory if it is missing, so the writer does not fail on a
            // fresh install.
            Files.createDirectories(CONFIG_PATH.getParent());

            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH))
            {
                GSON.toJson(INSTANCE, writer);
            }
        }
        catch (Exception exception)
        {
            System.err.println("[CameraSystem] Could not save config.");
            exception.printStackTrace();
        }
    }

    /**
     * Skips validate because freshly built defaults are already in range. The helper resets stop
     * smoothed values computed under the old settings from carrying over.
     */
    public static void resetToDefaults()
    {
        INSTANCE = new CameraConfig();

        CameraPosition.resetSmoothing();
        CameraRelativeMovement.reset();
        CameraDynamicFov.reset();
        CameraFallDolly.reset();

        save();
    }

    /**
     * Returns the stored object itself, so mutating the result changes the config. Use
     * Offsets.copy() when an independent value is needed.
     */
    public Offsets getOffset(CameraPosition position)
    {
        return switch (position)
        {
            case CLOSE -> close;
            case MEDIUM -> medium;
            case WIDE -> wide;
            case DISTANT -> distant;
        };
    }

    /**
     * Stores the reference exactly as given, with no validation. Out-of-range values are only
     * repaired on the next load().
     */
    public void setOffset(CameraPosition position, Offsets offsets)
    {
        switch (position)
        {
            case CLOSE -> close = offsets;
            case MEDIUM -> medium = offsets;
            case WIDE -> wide = offsets;
            case DISTANT -> distant = offsets;
        }
    }

    /**
     * Null fields are replaced with default objects first, because the nested validate calls below
     * would otherwise throw a NullPointerException. Keep that order if new fields are added.
     */
    private void validate()
    {
        CameraConfig defaults = new CameraConfig();

        if (close == null) close = defaults.close;
        if (medium == null) medium = defaults.medium;
        if (wide == null) wide = defaults.wide;
        if (distant == null) distant = defaults.distant;

        if (crouchView == null) crouchView = defaults.crouchView;
        if (horseView == null) horseView = defaults.horseView;
        if (bowView == null) bowView = defaults.bowView;

        if (collision == null) collision = defaults.collision;

        if (cameraMode == null) cameraMode = CameraMode.STANDARD;
        if (relative == null) relative = defaults.relative;
        if (dynamicFov == null) dynamicFov = defaults.dynamicFov;
        if (fallDolly == null) fallDolly = defaults.fallDolly;

        selectedPresetIndex = clampInt(
                selectedPresetIndex,
                0,
                CameraPosition.values().length - 1
        );

        // Math.max and Math.min return NaN when given NaN, so non-finite values must be replaced
        // before clamping. Positive infinity would otherwise clamp to 1.0 instead of falling back
        // to 0.16.
        if (!Double.isFinite(smoothing))
        {
            smoothing = 0.16;
        }

        smoothing = clampDouble(smoothing, 0.0, 1.0);

        close.validate();
        medium.validate();
        wide.validate();
        distant.validate();

        crouchView.validate();
        horseView.validate();
        bowView.validate();

        collision.validate();

        relative.validate();
        dynamicFov.validate();
        fallDolly.validate();
    }

    /**
     * Assumes min <= max. If min > max, the result is always min. For example, clampInt(5, 3, 1)
     * returns 3.
     */
    private static int clampInt(int value, int min, int max)
    {
        return Math.max(min, Math.min(max, value));
    }

    private static double clampDouble(double value, double min, double max)
    {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * A mutable offset triple. CameraConfig stores and returns these by reference.
     */
    @Environment(EnvType.CLIENT)
    public static final class Offsets
    {
        public double x;
        public double y;
        public double z;

        /**
         * Gson uses this constructor for Offsets in the JSON, so a component missing from the JSON
         * stays 0.0.
         */
        public Offsets()
        {
        }

        public Offsets(double x, double y, double z)
        {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public Offsets copy()
        {
            return new Offsets(x, y, z);
        }

        /**
         * Only z gets a range. A non-finite z becomes 4.0, and z = 100 becomes 64.
         */
        private void validate()
        {
            if (!Double.isFinite(x))
            {
                x = 0.0;
            }

            if (!Double.isFinite(y))
            {
                y = 0.0;
            }

            if (!Double.isFinite(z))
            {
                z = 4.0;
            }

            z = clampDouble(z, -16.0, 64.0);
        }
    }

    /**
     * Each value falls back to its own initializer when non-finite and is then clamped. The
     * padding-style values are held within 0..0.5, minSideSpaceBeforeCenter within 0..2, and
     * playerSidePadding within 0..1.
     */
    @Environment(EnvType.CLIENT)
    public static final class CollisionSettings
    {
        public double collisionPadding = 0.03;
        public double pushback = 0.02;
        public double wallPadding = 0.03;
        public double minSideSpaceBeforeCenter = 0.4;
        public double playerSidePadding = 0.3;

        private void validate()
        {
            if (!Double.isFinite(collisionPadding))
            {
                collisionPadding = 0.03;
            }

            if (!Double.isFinite(pushback))
            {
                pushback = 0.02;
            }

            if (!Double.isFinite(wallPadding))
            {
                wallPadding = 0.03;
            }

            if (!Double.isFinite(minSideSpaceBeforeCenter))
            {
                minSideSpaceBeforeCenter = 0.4;
            }

            if (!Double.isFinite(playerSidePadding))
            {
                playerSidePadding = 0.3;
            }

            collisionPadding = clampDouble(collisionPadding, 0.0, 0.5);
            pushback = clampDouble(pushback, 0.0, 0.5);
            wallPadding = clampDouble(wallPadding, 0.0, 0.5);
            minSideSpaceBeforeCenter = clampDouble(minSideSpaceBeforeCenter, 0.0, 2.0);
            playerSidePadding = clampDouble(playerSidePadding, 0.0, 1.0);
        }
    }

    /**
     * Tuning values for Relative mode. validate keeps combatDurationSeconds within 0..30 and the
     * sensitivity and smoothing values above zero.
     */
    @Environment(EnvType.CLIENT)
    public static final class RelativeSettings
    {
        public double mouseSensitivity = 0.15;

        public double combatDurationSeconds = 5.0;

        public double movementTurnSmoothing = 0.35;

        /*
         Optional blend when entering combat in Relative mode.
        */
        public Integer combatEnterBlendTicks = 5;
        /**
         * Boxed types let a JSON null arrive as null rather than as a primitive. validate replaces
         * null with the default before clamping, and that clamping unboxes the value.
         */
        public Double combatEnterTurnFactor = 0.35;

        private void validate()
        {
            if (!Double.isFinite(mouseSensitivity))
            {
                mouseSensitivity = 0.15;
            }

            if (!Double.isFinite(combatDurationSeconds))
            {
                combatDurationSeconds = 5.0;
            }

            if (!Double.isFinite(movementTurnSmoothing))
            {
                movementTurnSmoothing = 0.35;
            }

            if (combatEnterBlendTicks == null)
            {
                combatEnterBlendTicks = 5;
            }

            if (combatEnterTurnFactor == null || !Double.isFinite(combatEnterTurnFactor))
            {
                combatEnterTurnFactor = 0.35;
            }

            mouseSensitivity = clampDouble(mouseSensitivity, 0.01, 2.0);
            combatDurationSeconds = clampDouble(combatDurationSeconds, 0.0, 30.0);
            movementTurnSmoothing = clampDouble(movementTurnSmoothing, 0.01, 1.0);
            // For example, 40 ticks becomes 20 and -3 becomes 0.
            combatEnterBlendTicks = clampInt(combatEnterBlendTicks, 0, 20);
            combatEnterTurnFactor = clampDouble(combatEnterTurnFactor, 0.05, 1.0);
        }
    }

    /**
     * Settings read by CameraDynamicFov. The look-up values and the fall values are repaired in
     * two separate groups.
     */
    @Environment(EnvType.CLIENT)
    public static final class DynamicFovSettings
    {
        public boolean enabled = true;

        public double maxExtraFov = 10.0;
        public double startPitch = 45.0;
        public double fullPitch = 85.0;
        public double smoothing = 0.04;

        public boolean fallEnabled = false;
        public double fallMaxExtraFov = 12.0;
        public double fallStartDistance = 4.0;
        public double fallFullDistance = 8.0;
        public double fallSmoothing = 0.06;

        private void validate()
        {
            if (!Double.isFinite(maxExtraFov))
            {
                maxExtraFov = 10.0;
            }

            if (!Double.isFinite(startPitch))
            {
                startPitch = 45.0;
            }

            if (!Double.isFinite(fullPitch))
            {
                fullPitch = 85.0;
            }

            if (!Double.isFinite(smoothing))
            {
                smoothing = 0.04;
            }

            maxExtraFov = clampDouble(maxExtraFov, 0.0, 40.0);
            startPitch = clampDouble(startPitch, 0.0, 88.0);
            // The lower bound comes from the already clamped startPitch, which keeps the two
            // values at least 1 degree apart. With start 60 and full 50, full becomes 61. With
            // start 88, full is forced to 89.
            fullPitch = clampDouble(fullPitch, startPitch + 1.0, 89.0);
            smoothing = clampDouble(smoothing, 0.01, 1.0);

            if (!Double.isFinite(fallMaxExtraFov))
            {
                fallMaxExtraFov = 12.0;
            }

            if (!Double.isFinite(fallStartDistance))
            {
                fallStartDistance = 4.0;
            }

            if (!Double.isFinite(fallFullDistance))
            {
                fallFullDistance = 8.0;
            }

            if (!Double.isFinite(fallSmoothing))
            {
                fallSmoothing = 0.06;
            }

            fallMaxExtraFov = clampDouble(fallMaxExtraFov, 0.0, 40.0);
            fallStartDistance = clampDouble(fallStartDistance, 0.0, 64.0);
            // The same pattern as the pitch values: with start 10 and full 5, full becomes 11,
            // which keeps the progress divisor in CameraDynamicFov from being zero.
            fallFullDistance = clampDouble(
                    fallFullDistance,
                    fallStartDistance + 1.0,
                    128.0
            );
            fallSmoothing = clampDouble(fallSmoothing, 0.01, 1.0);
        }
    }

    /**
     * Settings read by CameraFallDolly.calculateTargetExtraZ.
     */
    @Environment(EnvType.CLIENT)
    public static final class FallDollySettings
    {
        public boolean enabled = false;

        // Negative values move the camera backwards.
        // Positive values move it forwards.
        public double maxExtraZ = -2.0;

        // Fall distance where the effect starts.
        public double startDistance = 4.0;

        // Fall distance where the effect reaches maxExtraZ.
        public double fullDistance = 8.0;

        // Higher = snappier, lower = smoother.
        public double smoothing = 0.08;

        private void validate()
        {
            if (!Double.isFinite(maxExtraZ))
            {
                maxExtraZ = -2.0;
            }

            if (!Double.isFinite(startDistance))
            {
                startDistance = 4.0;
            }

            if (!Double.isFinite(fullDistance))
            {
                fullDistance = 8.0;
            }

            if (!Double.isFinite(smoothing))
            {
                smoothing = 0.08;
            }

            maxExtraZ = clampDouble(maxExtraZ, -16.0, 16.0);
            startDistance = clampDouble(startDistance, 0.0, 64.0);
            // Forced to be at least startDistance + 1. For example, start 64 forces full into
            // 65..128.
            fullDistance = clampDouble(
                    fullDistance,
                    startDistance + 1.0,
                    128.0
            );
            smoothing = clampDouble(smoothing, 0.01, 1.0);
        }
    }
}
