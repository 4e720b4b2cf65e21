// Minecraft stand-in (not the game): AbstractMinecartEntity, a vehicle.
package net.minecraft;

public class class_1688 extends class_1297 {
    public class_1688(double x, double y, double z, double width, double height) {
        super(x, y, z, width, height);
    }
}
