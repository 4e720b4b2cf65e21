/*
 * Registers four key bindings under one shared category, plus a single end-of-tick listener that
 * handles them. For each binding, the listener keeps running its action while method_1436()
 * returns true, so several presses in one tick each take effect. After the keys are handled, it
 * advances CameraRelativeMovement once per tick, so a mode toggle made in the same tick is already
 * visible to that update. register() assigns all four fields before registering the listener, so
 * the listener never reads a null binding.
 */
package com.elralor.camerasystem.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class CameraKeybinds
{
    private static final class_304.class_11900 CATEGORY =
            class_304.class_11900.method_74698(class_2960.method_60655("camerasystem", "controls"));
    /**
     * Null until register() runs. Only the tick listener reads these fields.
     */
    private static class_304 cycleCameraKey;
    private static class_304 openConfigKey;
    private static class_304 switchModeKey;

    private static class_304 switchCameraSideKey;

    private CameraKeybinds()
    {
    }

    public static void register()
    {
        cycleCameraKey = KeyBindingHelper.registerKeyBinding(
                new class_304(
                        "key.camerasystem.cycle_camera",
                        class_3675.class_307.field_1668,
                        GLFW.GLFW_KEY_V,
                        CATEGORY
                )
        );

        openConfigKey = KeyBindingHelper.registerKeyBinding(
                new class_304(
                        "key.camerasystem.open_config",
                        class_3675.class_307.field_1668,
                        GLFW.GLFW_KEY_M,
                        CATEGORY
                )
        );

        switchModeKey = KeyBindingHelper.registerKeyBinding(
                new class_304(
                        "key.camerasystem.switch_mode",
                        class_3675.class_307.field_1668,
                        GLFW.GLFW_KEY_B,
                        CATEGORY
                )
        );

        switchCameraSideKey = KeyBindingHelper.registerKeyBinding(
                new class_304(
                        "key.camerasystem.switch_camera_side",
                        class_3675.class_307.field_1668,
                        GLFW.GLFW_KEY_N,
                        CATEGORY
                )
        );

        // Runs at the end of every client tick, after all four bindings have been registered.
        ClientTickEvents.END_CLIENT_TICK.register(client ->
        {
            while (cycleCameraKey.method_1436())
            {
                CameraPosition.cycle();
            }

            while (openConfigKey.method_1436())
            {
                // The menu opens only when field_1755 is null. A press made while it is non-null
                // is consumed and dropped.
                if (client.field_1755 == null)
                {
                    client.method_1507(new CameraConfigMenu(null));
                }
            }

            while (switchModeKey.method_1436())
            {
                CameraMode.toggle();
            }

            while (switchCameraSideKey.method_1436())
            {
                toggleCameraSide();
            }

            CameraRelativeMovement.tick(client);
        });
    }

    /**
     * Flips invertCameraX and saves at once, so each press writes the config file.
     */
    private static void toggleCameraSide()
    {
        CameraConfig config = CameraConfig.get();
        config.invertCameraX = !config.invertCameraX;
        CameraConfig.save();
    }
}
