// Minecraft stand-in (not the game): KeyBinding, which knows when it is held and counts presses.
package net.minecraft;

public class class_304 {
    public final String translationKey;
    public final class_3675.class_307 type;
    public final int code;
    public final class_11900 category;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
        this.category = category;
    }

    public boolean method_1434() {
        return this.pressed;
    }

    /** Takes one counted press, if any is left. */
    public boolean method_1436() {
        if (this.timesPressed == 0) {
            return false;
        }
        this.timesPressed--;
        return true;
    }

    public void setPressed(boolean pressed) {
        if (pressed && !this.pressed) {
            this.timesPressed++;
        }
        this.pressed = pressed;
    }

    /** Category, the group a key is listed under in the controls. */
    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
