// Minecraft stand-in (not the game): CrossbowItem.
package net.minecraft;

public class class_1764 extends Item {
    public static boolean method_7781(class_1799 stack) {
        return stack.charged;
    }
}
