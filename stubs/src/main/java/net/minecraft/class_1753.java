// Minecraft stand-in (not the game): BowItem.
package net.minecraft;

public class class_1753 extends Item {
}
