// Minecraft stand-in (not the game): RaycastContext. Every block here is a full solid cube, so the
// shape and fluid choices do not change the result.
package net.minecraft;

public class class_3959 {
    public final class_243 start;
    public final class_243 end;

    public class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluid, class_1297 entity) {
        this.start = start;
        this.end = end;
    }

    /** COLLIDER, OUTLINE. */
    public enum class_3960 {
        field_17558,
        field_17559
    }

    /** NONE. */
    public enum class_242 {
        field_1348
    }
}
