// Minecraft stand-in (not the game): AbstractHorseEntity, a vehicle.
package net.minecraft;

public class class_1496 extends class_1297 {
    public class_1496(double x, double y, double z, double width, double height) {
        super(x, y, z, width, height);
    }
}
