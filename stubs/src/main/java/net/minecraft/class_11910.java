// Minecraft stand-in (not the game): MouseInput, the button of a mouse event.
package net.minecraft;

public record class_11910(int comp_4801, int modifiers) {
}
