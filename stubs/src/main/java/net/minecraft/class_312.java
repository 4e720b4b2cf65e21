// Minecraft stand-in (not the game): Mouse, its motion and buttons.
package net.minecraft;

public class class_312 {
    private final class_310 client;
    private double field_1789;
    private double field_1787;

    public class_312(class_310 client) {
        this.client = client;
    }

    public void move(double deltaX, double deltaY) {
        this.field_1789 += deltaX;
        this.field_1787 += deltaY;
    }

    /** The mouse turn: the pending motion turns the player (0.15 degrees a unit) and is cleared. */
    public void method_1606(double timeDelta) {
        if (this.client.field_1724 != null) {
            this.client.field_1724.turn(this.field_1789 * 0.15, this.field_1787 * 0.15);
        }
        this.field_1789 = 0.0;
        this.field_1787 = 0.0;
    }

    /** A button pressed (action 1) or released (action 0) presses or releases the keys bound to it. */
    public void method_1601(long window, class_11910 input, int action) {
        for (class_304 key : this.client.field_1690.allKeys) {
            if (key.type == class_3675.class_307.MOUSE && key.code == input.comp_4801()) {
                key.setPressed(action == 1);
            }
        }
    }
}
