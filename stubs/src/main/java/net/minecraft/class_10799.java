// Minecraft stand-in (not the game): RenderPipelines, by name only.
package net.minecraft;

public final class class_10799 {
    public static final RenderPipeline field_56890 = new RenderPipeline("gui_textured");

    private class_10799() {
    }

    public record RenderPipeline(String name) {
    }
}
