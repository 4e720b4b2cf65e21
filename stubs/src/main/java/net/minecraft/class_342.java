// Minecraft stand-in (not the game): TextFieldWidget, a text box with a maximum length.
package net.minecraft;

public class class_342 extends ClickableWidget {
    private String text = "";
    private int maxLength = 32;

    public class_342(class_332.TextRenderer textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(this.text);
    }

    public void method_1852(String text) {
        this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
    }

    public String method_1882() {
        return this.text;
    }

    @Override
    public String label() {
        return this.text;
    }

    /** A click focuses the box; the screen sends it what is typed. */
    @Override
    public void onClick() {
    }
}
