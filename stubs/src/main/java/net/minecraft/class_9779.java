// Minecraft stand-in (not the game): RenderTickCounter, handed to the HUD.
package net.minecraft;

public interface class_9779 {
}
