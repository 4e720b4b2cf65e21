// Minecraft stand-in (not the game): AbstractBoatEntity, a vehicle.
package net.minecraft;

public class class_10255 extends class_1297 {
    public class_10255(double x, double y, double z, double width, double height) {
        super(x, y, z, width, height);
    }
}
