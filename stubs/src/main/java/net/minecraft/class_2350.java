// Minecraft stand-in (not the game): Direction, the six faces.
package net.minecraft;

public enum class_2350 {
    field_11033("down"),
    field_11036("up"),
    field_11043("north"),
    field_11035("south"),
    field_11039("west"),
    field_11034("east");

    private final String name;

    class_2350(String name) {
        this.name = name;
    }

    /** The face a vector points to most, along its largest component. */
    public static class_2350 facing(class_243 vector) {
        double x = Math.abs(vector.field_1352);
        double y = Math.abs(vector.field_1351);
        double z = Math.abs(vector.field_1350);
        if (x >= y && x >= z) {
            return vector.field_1352 > 0 ? field_11034 : field_11039;
        }
        if (y >= z) {
            return vector.field_1351 > 0 ? field_11036 : field_11033;
        }
        return vector.field_1350 > 0 ? field_11035 : field_11043;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
