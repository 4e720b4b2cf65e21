// Minecraft stand-in (not the game): Screen, a title and widgets laid out at the window's size.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_310 field_22787;
    protected final class_332.TextRenderer field_22793 = new class_332.TextRenderer();
    public final List<ClickableWidget> widgets = new ArrayList<>();
    private class_342 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public String title() {
        return this.field_22785.getString();
    }

    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        this.widgets.clear();
        this.focused = null;
        method_25426();
    }

    protected void method_25426() {
    }

    public List<? extends ClickableWidget> method_25396() {
        return this.widgets;
    }

    protected <T extends ClickableWidget> T method_37063(T widget) {
        this.widgets.add(widget);
        return widget;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (ClickableWidget widget : this.widgets) {
            if (widget.field_22764) {
                context.drawn.add("widget \"" + widget.label() + "\" " + widget.x + "," + widget.y);
            }
        }
    }

    /** Esc: back to the game. */
    public void method_25419() {
        this.field_22787.method_1507(null);
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** A left click: the visible, active widget under the point is clicked, and a text box under it takes the focus. */
    public void click(double mouseX, double mouseY) {
        this.focused = null;
        for (ClickableWidget widget : List.copyOf(this.widgets)) {
            if (widget.field_22764 && widget.field_22763 && widget.isMouseOver(mouseX, mouseY)) {
                if (widget instanceof class_342 box) {
                    this.focused = box;
                }
                widget.onClick();
                return;
            }
        }
    }

    /** Typing into the focused text box replaces its text. */
    public void type(String text) {
        if (this.focused != null) {
            this.focused.method_1852(text);
        }
    }
}
