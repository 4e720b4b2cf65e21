// Minecraft stand-in (not the game): the server class, present only as a mixin target.
package net.minecraft.server;

public class MinecraftServer {
    protected void method_3735() {
    }
}
