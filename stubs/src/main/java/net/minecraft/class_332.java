// Minecraft stand-in (not the game): DrawContext, which records what is drawn, with positions,
// instead of painting. Text wholly outside the scissor band is clipped away.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> drawn = new ArrayList<>();
    private int[] scissor;

    public void method_52706(class_10799.RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
        this.drawn.add("sprite " + sprite + " " + x + "," + y + " " + width + "x" + height);
    }

    public void method_27534(TextRenderer textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, text.getString(), centerX, y, color);
    }

    public void method_25300(TextRenderer textRenderer, String text, int centerX, int y, int color) {
        text("centred text", text, centerX, y);
    }

    public void method_51433(TextRenderer textRenderer, String text, int x, int y, int color, boolean shadow) {
        text("text", text, x, y);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        this.drawn.add("fill " + x1 + "," + y1 + " to " + x2 + "," + y2 + String.format(" #%08X", color));
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        // Keeps only the y band of one rectangle, whereas the game stacks scissor rectangles,
        // clips in x too, and disableScissor pops only the top one.
        this.scissor = new int[] {y1, y2};
    }

    public void method_44380() {
        this.scissor = null;
    }

    private void text(String kind, String text, int x, int y) {
        if (this.scissor == null || (y + TextRenderer.LINE_HEIGHT > this.scissor[0] && y < this.scissor[1])) {
            this.drawn.add(kind + " \"" + text + "\" " + x + "," + y);
        }
    }

    /** TextRenderer: lines of text are 9 pixels high. */
    public static final class TextRenderer {
        public static final int LINE_HEIGHT = 9;
    }
}
