// Minecraft stand-in (not the game): MinecraftClient, which holds the game and runs its ticks and frames.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_F1 = 290;
    private static class_310 instance;

    public final Options field_1690 = new Options();
    public class_1937 field_1687 = new class_1937();
    public class_746 field_1724 = new class_746();
    public final class_757 field_1773 = new class_757(this);
    public final class_312 field_1729 = new class_312(this);
    public final class_329 field_1705 = new class_329();
    public final InteractionManager field_1761 = new InteractionManager();
    public class_437 field_1755;
    public class_239 field_1765;
    public class_1297 field_1692;
    private final Window window = new Window();
    /** What the last frame gave: the FOV, and what the HUD and the open screen drew. */
    public float fov;
    public class_332 drawn = new class_332();

    public class_310() {
        instance = this;
        this.field_1687.add(this.field_1724);
    }

    public static class_310 method_1551() {
        return instance;
    }

    public Window method_22683() {
        return this.window;
    }

    /** Opens a screen at the window's size, or closes the open one with null. */
    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen != null) {
            screen.init(this, this.window.method_4486(), this.window.method_4502());
        }
    }

    /** A key going down or up: Esc closes an open screen, F1 hides the HUD, and the keys bound to it follow. */
    public void key(int code, boolean down) {
        if (down && code == KEY_ESCAPE && this.field_1755 != null) {
            this.field_1755.method_25419();
            return;
        }
        if (down && code == KEY_F1) {
            this.field_1690.field_1842 = !this.field_1690.field_1842;
        }
        for (class_304 key : this.field_1690.allKeys) {
            if (key.type == class_3675.class_307.field_1668 && key.code == code) {
                key.setPressed(down);
            }
        }
    }

    /** One client tick: the player's movement input, then the end-of-tick handlers. */
    public void tick() {
        this.field_1724.tickMovement(this.field_1690.field_1867.method_1434());
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One rendered frame: crosshair pick, camera update, FOV, then the HUD and the open screen. */
    public void render() {
        float tickDelta = 1.0F;
        this.field_1773.method_3190(tickDelta);
        class_4184 camera = this.field_1773.method_19418();
        Perspective perspective = this.field_1690.method_31044();
        camera.method_19321(this.field_1687, this.field_1724, !perspective.method_31034(),
                perspective == Perspective.THIRD_PERSON_FRONT, tickDelta);
        this.fov = this.field_1773.method_3196(camera, tickDelta, true);
        this.drawn = new class_332();
        this.field_1705.method_1753(this.drawn, new class_9779() {
        });
        if (this.field_1755 != null) {
            this.field_1755.method_25394(this.drawn, 0, 0, tickDelta);
        }
    }

    public static final class Options {
        private static final class_304.class_11900 GAMEPLAY =
                class_304.class_11900.method_74698(class_2960.method_60655("minecraft", "gameplay"));
        public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.MOUSE, 0, GAMEPLAY);
        public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.MOUSE, 1, GAMEPLAY);
        public final class_304 field_1867 = new class_304("key.sprint", class_3675.class_307.field_1668, 341, GAMEPLAY);
        public final List<class_304> allKeys = new ArrayList<>(List.of(field_1886, field_1904, field_1867));
        public boolean field_1842;
        public Perspective perspective = Perspective.FIRST_PERSON;
        private final SimpleOption<Integer> fov = new SimpleOption<>(70);

        public Perspective method_31044() {
            return this.perspective;
        }

        public SimpleOption<Integer> method_41808() {
            return this.fov;
        }
    }

    public enum Perspective {
        FIRST_PERSON,
        THIRD_PERSON_BACK,
        THIRD_PERSON_FRONT;

        public boolean method_31034() {
            return this == FIRST_PERSON;
        }
    }

    public static final class SimpleOption<T> {
        private final T value;

        public SimpleOption(T value) {
            this.value = value;
        }

        public T method_41753() {
            return this.value;
        }
    }

    public static final class Window {
        public int method_4486() {
            return 854;
        }

        public int method_4502() {
            return 480;
        }
    }

    public static final class InteractionManager {
        public boolean flag;

        public boolean method_2928() {
            return this.flag;
        }
    }
}
