// Minecraft stand-in (not the game): ClientPlayerEntity, the local player.
package net.minecraft;

public class class_746 extends class_1297 {
    public final Input field_3913 = new Input();
    public class_1799 mainHand = class_1799.EMPTY;
    public class_1799 offHand = class_1799.EMPTY;
    public boolean using;
    /** The movement input of the last tick, as the game uses it. */
    public class_241 movement = new class_241(0.0F, 0.0F);

    public class_746() {
        super(0.0, 0.0, 0.0, 0.6, 1.8);
    }

    @Override
    public double method_5751() {
        return this.sneaking ? 1.27 : 1.62;
    }

    public boolean method_6115() {
        return this.using && !this.mainHand.method_7960();
    }

    public class_1799 method_6030() {
        return method_6115() ? this.mainHand : class_1799.EMPTY;
    }

    public class_1799 method_6047() {
        return this.mainHand;
    }

    public class_1799 method_6079() {
        return this.offHand;
    }

    public double method_55754() {
        return 4.5;
    }

    public double method_55755() {
        return 3.0;
    }

    /** The movement vector passes through here before the player moves by it. */
    public class_241 method_67270(class_241 input) {
        return input;
    }

    /**
     * One tick of movement input: left minus right, forward minus back. Sprinting starts and stops with
     * the forward keys held, not with the vector that comes back from method_67270.
     */
    public void tickMovement(boolean sprintKeyDown) {
        PlayerInput keys = this.field_3913.field_54155;
        float forwardKeys = (keys.comp_3159() ? 1.0F : 0.0F) - (keys.comp_3160() ? 1.0F : 0.0F);
        this.movement = method_67270(new class_241(
                (keys.comp_3161() ? 1.0F : 0.0F) - (keys.comp_3162() ? 1.0F : 0.0F), forwardKeys));
        if (sprintKeyDown && forwardKeys > 0.0F) {
            this.sprinting = true;
        }
        if (forwardKeys <= 0.0F) {
            this.sprinting = false;
        }
    }

    public static final class Input {
        public PlayerInput field_54155 = new PlayerInput(false, false, false, false);
    }

    /** The movement keys held: forward, backward, left, right. */
    public record PlayerInput(boolean comp_3159, boolean comp_3160, boolean comp_3161, boolean comp_3162) {
    }
}
