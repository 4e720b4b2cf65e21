// Minecraft stand-in (not the game): ItemStack, an item in a hand (charged for a loaded crossbow).
package net.minecraft;

public class class_1799 {
    public static final class_1799 EMPTY = new class_1799(null, false);

    private final Item item;
    public final boolean charged;

    public class_1799(Item item, boolean charged) {
        this.item = item;
        this.charged = charged;
    }

    public boolean method_7960() {
        return this.item == null;
    }

    public Item method_7909() {
        return this.item;
    }
}
