// Minecraft stand-in (not the game): ClickableWidget, a widget with a box, a label, visible and active.
package net.minecraft;

public abstract class ClickableWidget {
    public int x;
    public int y;
    public final int width;
    public final int height;
    public boolean field_22764 = true;
    public boolean field_22763 = true;
    protected class_2561 message;

    protected ClickableWidget(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public String label() {
        return this.message.getString();
    }

    /**
     * Only the box is tested here: field_22763 and field_22764 are not read. The game's widget
     * also has to be active and visible to count as under the mouse.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public abstract void onClick();
}
