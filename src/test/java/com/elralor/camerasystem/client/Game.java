package com.elralor.camerasystem.client;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.ClientLauncher;
import net.minecraft.class_1937;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * The game, started once per test run the way a player starts it (loader stand-in, fabric.mod.json,
 * mixins through the agent), in a temporary game folder.
 */
final class Game {
    /**
     * The config file the game starts with (out of range, NaN, null values: the start must repair
     * them), and the file as the start left it.
     */
    static final String BAD_CONFIG =
            "{\"smoothing\": NaN, \"selectedPresetIndex\": 7, \"collision\": null, \"cameraMode\": null,"
            + " \"close\": {\"x\": 1.5, \"z\": 99}, \"relative\": {\"combatEnterBlendTicks\": null}}";
    static String startedConfig;
    static final class_310 CLIENT = start();

    private Game() {
    }

    private static class_310 start() {
        try {
            System.setProperty("fabric.gameDir", Files.createTempDirectory("camerasystem-game").toString());
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), BAD_CONFIG);
            class_310 client = ClientLauncher.start();
            startedConfig = Files.readString(configFile());
            return client;
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    static Path configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("camerasystem.json");
    }

    /** Default config, a new world with the player at the origin looking along +z, keys up, HUD shown, no screen. */
    static class_310 reset() {
        CLIENT.method_1507(null);
        CameraConfig.resetToDefaults();
        for (class_304 key : CLIENT.field_1690.allKeys) {
            key.setPressed(false);
            while (key.method_1436()) {
            }
        }
        CLIENT.field_1690.field_1842 = false;
        CLIENT.field_1761.flag = false;
        CLIENT.field_1690.perspective = class_310.Perspective.THIRD_PERSON_BACK;
        CLIENT.field_1687 = new class_1937();
        CLIENT.field_1724 = new class_746();
        CLIENT.field_1687.add(CLIENT.field_1724);
        CLIENT.render();
        return CLIENT;
    }

    /** A key pressed and released, then the tick that handles it. */
    static void press(int key) {
        CLIENT.key(key, true);
        CLIENT.key(key, false);
        CLIENT.tick();
    }
}
