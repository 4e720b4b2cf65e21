// Minecraft stand-in (not the game): InGameHud. Its own render draws nothing here.
package net.minecraft;

public class class_329 {
    private static final class_2960 field_45304 = class_2960.method_60655("minecraft", "hud/crosshair");

    public void method_1753(class_332 context, class_9779 tickCounter) {
    }
}
