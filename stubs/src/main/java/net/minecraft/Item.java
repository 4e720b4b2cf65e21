// Minecraft stand-in (not the game): an item kind.
package net.minecraft;

public class Item {
}
