// Minecraft stand-in (not the game): InputUtil and its kinds of input.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    /** KEYSYM (a keyboard key), MOUSE (a mouse button). */
    public enum class_307 {
        field_1668,
        MOUSE
    }
}
