/*
 * JUnit tests that run against the client from Game.reset() and check the mod's camera config file
 * and its key bindings. Most asserts read the JSON back from disk through savedConfig, so they
 * pass only when a change was written to the file, not merely held in CameraConfig. The tests
 * cover the config left after start, the fallback to defaults for a missing, empty or unparsable
 * file, and how load clamps out-of-range, non-finite, null and inverted values. They also cover
 * the V, B and N keys, whose new state must be in the file right after each press.
 */
package com.elralor.camerasystem.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The start, the config file, and the V, B and N keys. */
class StartTest {
    private class_310 client;

    /**
     * Runs before every test, so each test works on the client returned by its own Game.reset()
     * call.
     */
    @BeforeEach
    void reset() {
        client = Game.reset();
    }

    /**
     * Parses the file on disk, not CameraConfig in memory, so asserts through it check what was
     * saved; if the file is absent, Files.readString throws an IOException.
     */
    private static JsonObject savedConfig() throws IOException {
        return JsonParser.parseString(Files.readString(Game.configFile())).getAsJsonObject();
    }

    @Test
    void startRepairsTheConfigAndRegistersTheKeys() {
        // Game.startedConfig is the config text as it stood once the game had started, parsed here
        // to check what the start left in it.
        JsonObject started = JsonParser.parseString(Game.startedConfig).getAsJsonObject();
        assertEquals(0.16, started.get("smoothing").getAsDouble());
        assertEquals(3, started.get("selectedPresetIndex").getAsInt());
        assertEquals("STANDARD", started.get("cameraMode").getAsString());
        assertEquals(0.3, started.getAsJsonObject("collision").get("playerSidePadding").getAsDouble());
        assertEquals(1.5, started.getAsJsonObject("close").get("x").getAsDouble());
        assertEquals(64.0, started.getAsJsonObject("close").get("z").getAsDouble());
        assertEquals(5, started.getAsJsonObject("relative").get("combatEnterBlendTicks").getAsInt());
        // A key absent from the file keeps its default.
        assertEquals(16.0, started.getAsJsonObject("distant").get("z").getAsDouble());

        // Keeps only this mod's bindings; allKeys grows in registration order (the
        // KeyBindingHelper stub appends to it), so the code list also checks that exactly four
        // keys were registered, in the order V, M, B, N.
        List<class_304> keys = client.field_1690.allKeys.stream()
                .filter(key -> key.translationKey.startsWith("key.camerasystem.")).toList();
        assertEquals(List.of((int) 'V', (int) 'M', (int) 'B', (int) 'N'), keys.stream().map(key -> key.code).toList());
        keys.forEach(key -> assertEquals("camerasystem:controls", key.category.id().toString()));
    }

    @Test
    void missingEmptyOrUnparsableConfigGivesDefaultsAndIsRewritten() throws IOException {
        CameraConfig.get().selectedPresetIndex = 2;
        // After the file is deleted, load must write a new one holding the default index 0,
        // although 2 was set in memory just before.
        Files.delete(Game.configFile());
        CameraConfig.load();
        assertEquals(0, savedConfig().get("selectedPresetIndex").getAsInt());

        // An empty file and malformed JSON both lead to defaults: the in-memory index drops from 2
        // to 0, and the rewritten file carries the default close.z of 4.0.
        for (String text : new String[] {"", "{ not json"}) {
            CameraConfig.get().selectedPresetIndex = 2;
            Files.writeString(Game.configFile(), text);
            CameraConfig.load();
            assertEquals(0, CameraConfig.get().selectedPresetIndex);
            assertEquals(4.0, savedConfig().getAsJsonObject("close").get("z").getAsDouble());
        }
    }

    @Test
    void loadClampsEveryGroupAndKeepsFullAboveStart() throws IOException {
        // Every value here is out of range, non-finite, null or part of an inverted start/full
        // pair; for example, smoothing 5 becomes 1.0, medium.z -40 becomes -16,
        // combatEnterBlendTicks 50 becomes 20, and a null combatEnterTurnFactor becomes 0.35.
        Files.writeString(Game.configFile(), "{\"selectedPresetIndex\": -3, \"smoothing\": 5,"
                + " \"bowView\": {\"x\": NaN, \"y\": Infinity, \"z\": NaN}, \"medium\": {\"z\": -40},"
                + " \"collision\": {\"pushback\": 9, \"minSideSpaceBeforeCenter\": NaN},"
                + " \"relative\": {\"mouseSensitivity\": 0, \"combatEnterBlendTicks\": 50, \"combatEnterTurnFactor\": null},"
                + " \"dynamicFov\": {\"startPitch\": 120, \"fullPitch\": 10, \"fallStartDistance\": 30, \"fallFullDistance\": 2},"
                + " \"fallDolly\": {\"maxExtraZ\": -99, \"startDistance\": 9, \"fullDistance\": 1, \"smoothing\": NaN}}");
        CameraConfig.load();
        CameraConfig config = CameraConfig.get();
        assertEquals(0, config.selectedPresetIndex);
        assertEquals(1.0, config.smoothing);
        // Non-finite input still yields a number: bowView's NaN, Infinity and NaN give 0, 0 and 4,
        // and a NaN minSideSpaceBeforeCenter gives 0.4.
        assertEquals(List.of(0.0, 0.0, 4.0), List.of(config.bowView.x, config.bowView.y, config.bowView.z));
        assertEquals(-16.0, config.medium.z);
        assertEquals(0.5, config.collision.pushback);
        assertEquals(0.4, config.collision.minSideSpaceBeforeCenter);
        assertEquals(0.01, config.relative.mouseSensitivity);
        assertEquals(20, config.relative.combatEnterBlendTicks);
        assertEquals(0.35, config.relative.combatEnterTurnFactor);
        // The full values are bounded below by the clamped start + 1.
        assertEquals(88.0, config.dynamicFov.startPitch);
        // startPitch 120 clamps to 88, so fullPitch 10 is lifted to 89; in the same way,
        // fallFullDistance 2 becomes 31 after a start of 30, and fallDolly fullDistance 1 becomes
        // 10 after a start of 9.
        assertEquals(89.0, config.dynamicFov.fullPitch);
        assertEquals(31.0, config.dynamicFov.fallFullDistance);
        assertEquals(-16.0, config.fallDolly.maxExtraZ);
        assertEquals(10.0, config.fallDolly.fullDistance);
        assertEquals(0.08, config.fallDolly.smoothing);
        // The file holds the clamped 89, so load writes the repaired values to disk as well as to
        // memory.
        assertEquals(89.0, savedConfig().getAsJsonObject("dynamicFov").get("fullPitch").getAsDouble());
    }

    @Test
    void keyVCyclesThePresetsAndSavesThem() throws IOException {
        // The camera following the preset is CameraTest's.
        int[] expected = {1, 2, 3, 0, 1};
        // The first press gives 1, so the index starts at 0, and after 3 it wraps to 0, which
        // means there are four presets; each step must already be in the file.
        for (int index : expected) {
            Game.press('V');
            assertEquals(index, savedConfig().get("selectedPresetIndex").getAsInt());
        }
        // After reloading from disk, index 1 from the fifth press is reported as MEDIUM.
        CameraConfig.load();
        assertEquals(CameraPosition.MEDIUM, CameraPosition.current());
    }

    @Test
    void keyBSwitchesTheModeAndSavesIt() throws IOException {
        // B toggles between two modes, STANDARD and RELATIVE, and writes each change at once; the
        // display name checked belongs to RELATIVE.
        Game.press('B');
        assertEquals("RELATIVE", savedConfig().get("cameraMode").getAsString());
        assertEquals("GTA VI Style", CameraMode.current().displayName());
        Game.press('B');
        assertEquals("STANDARD", savedConfig().get("cameraMode").getAsString());
    }

    @Test
    void keyNFlipsTheCameraSideAndSavesIt() throws IOException {
        // The offset moving to the other side is CameraTest's.
        Game.press('N');
        // invertCameraX starts false, and each press flips it and saves it.
        assertTrue(savedConfig().get("invertCameraX").getAsBoolean());
        Game.press('N');
        assertFalse(savedConfig().get("invertCameraX").getAsBoolean());
    }
}
