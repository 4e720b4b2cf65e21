/*
 * Drives a running game from standard input, one command per line, and prints what each command
 * changes. main starts the client and then reads lines until end of input. It skips blank lines
 * and lines starting with '#', echoes each command, and hands its words to run. run dispatches on
 * the first word and edits the world, the player, the options or the open screen. Any exception is
 * printed and reading goes on. Two pieces of state persist across commands: the client, and the
 * held set of movement keys. tick, frame and screen advance or render the game and then print what
 * came out of it.
 */
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.ClientLauncher;
import net.minecraft.ClickableWidget;
import net.minecraft.class_10255;
import net.minecraft.class_11910;
import net.minecraft.class_1297;
import net.minecraft.class_1496;
import net.minecraft.class_1688;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4184;
import net.minecraft.class_746;

/**
 * The host's part: starts the game stand-in through the loader stand-in, so the mod starts from its
 * fabric.mod.json, then plays it with the commands read from standard input, one a line.
 */
public final class Play {
    private final class_310 client;
    /**
     * Holds the movement keys currently down, each of W, A, S and D at most once. Every hold or
     * release rebuilds the player's input from all four entries, so releasing A while W is still
     * held keeps forward movement.
     */
    private final Set<String> held = new HashSet<>();

    private Play(class_310 client) {
        this.client = client;
    }

    public static void main(String[] args) throws Exception {
        // Every later command acts on the client returned here. The game folder is printed only
        // after the start.
        Play play = new Play(ClientLauncher.start());
        System.out.println("game started in " + FabricLoader.getInstance().getGameDir());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // readLine returns null at end of input, which ends the loop and the program.
        for (String line; (line = in.readLine()) != null; ) {
            // Stripping comes first, so an indented "# note" is also skipped as a comment line.
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // After the strip there is no leading empty word, so words[0] is always the
                // command. A missing argument raises ArrayIndexOutOfBoundsException, which is
                // caught below.
                play.run(line.split("\\s+"));
            } catch (Exception exception) {
                // A command that fails partway keeps its earlier effects. For example, "player 1 2
                // 3" sets x, y and z and then fails reading the yaw.
                System.out.println("error: " + exception);
            }
        }
    }

    private void run(String[] words) throws Exception {
        class_746 player = this.client.field_1724;
        switch (words[0]) {
            // Block coordinates must be whole numbers: "block 1.5 0 0" throws
            // NumberFormatException and adds nothing.
            case "block" -> this.client.field_1687.blocks.add(new class_2338(integer(words[1]), integer(words[2]), integer(words[3])));
            // Each entity gets the same last two arguments, 0.6 and 1.8, that RelativeTest uses
            // for its entities.
            case "entity" -> this.client.field_1687.add(new class_1297(number(words[1]), number(words[2]), number(words[3]), 0.6, 1.8));
            case "player" -> {
                player.x = number(words[1]);
                player.y = number(words[2]);
                player.z = number(words[3]);
                // Yaw and head yaw are set to the same value in one assignment.
                player.yaw = player.headYaw = (float) number(words[4]);
                player.pitch = (float) number(words[5]);
            }
            // The inner switch yields before the assignment, so an unknown word throws and leaves
            // the perspective as it was.
            case "view" -> this.client.field_1690.perspective = switch (words[1]) {
                case "first" -> class_310.Perspective.FIRST_PERSON;
                case "back" -> class_310.Perspective.THIRD_PERSON_BACK;
                case "front" -> class_310.Perspective.THIRD_PERSON_FRONT;
                default -> throw new IllegalArgumentException("view first|back|front");
            };
            case "press" -> press(words[1]);
            // hold and release share one path: the down flag is true only when the command word is
            // "hold".
            case "hold", "release" -> hold(words[1], words[0].equals("hold"));
            case "mouse" -> {
                this.client.field_1729.move(number(words[1]), number(words[2]));
                // These are the same two calls RelativeTest.mouse makes, so scripts and tests turn
                // the view alike.
                this.client.field_1729.method_1606(0.05);
            }
            // The action is 1 unless the third word is "up", then it is 0. So "click 0" presses
            // button 0 and "click 0 up" releases it.
            case "click" -> this.client.field_1729.method_1601(0L, new class_11910(integer(words[1]), 0),
                    words.length > 2 && words[2].equals("up") ? 0 : 1);
            case "item" -> {
                // The stack is chosen before either hand is touched, so an unknown item throws and
                // both hands keep their items. "charged" differs from "crossbow" only by the true
                // flag.
                class_1799 stack = switch (words[1]) {
                    case "bow" -> new class_1799(new class_1753(), false);
                    case "crossbow" -> new class_1799(new class_1764(), false);
                    case "charged" -> new class_1799(new class_1764(), true);
                    case "none" -> class_1799.EMPTY;
                    default -> throw new IllegalArgumentException("item bow|crossbow|charged|none [offhand]");
                };
                // Only the exact word "offhand" picks the off hand; any other third word or none
                // goes to the main hand.
                if (words.length > 2 && words[2].equals("offhand")) {
                    player.offHand = stack;
                } else {
                    player.mainHand = stack;
                }
            }
            // Any word other than "on" clears the flag.
            case "using" -> player.using = words[1].equals("on");
            case "ride" -> ride(player, words[1]);
            case "fall" -> {
                player.field_6017 = number(words[1]);
                player.velocity = new net.minecraft.class_243(0.0, number(words[2]), 0.0);
                // The player is on the ground only when both distance and vertical speed are zero.
                // "fall 7 -0.5" leaves it airborne; "fall 0 0" lands it.
                player.onGround = player.field_6017 == 0.0 && player.velocity.field_1351 == 0.0;
            }
            case "tick" -> {
                // Without a count one tick runs. "tick 0" or a negative count runs none and prints
                // nothing.
                for (int i = words.length > 1 ? integer(words[1]) : 1; i > 0; i--) {
                    tick();
                }
            }
            case "frame" -> frame();
            case "screen" -> screen();
            // gui, text and scroll all need an open screen; openScreen throws otherwise.
            case "gui" -> openScreen().click(number(words[1]), number(words[2]));
            case "text" -> {
                openScreen().click(number(words[1]), number(words[2]));
                // Words are split on whitespace, so the typed text is one word with no spaces.
                // Without a fourth word the empty string is typed, after the click has already
                // happened.
                openScreen().type(words.length > 3 ? words[3] : "");
            }
            // The number goes in the last argument; the first three are zero. MenuTest.wheel
            // passes -pixels / 18 here, so "scroll -1" moves the content up 18 pixels.
            case "scroll" -> openScreen().method_25401(0.0, 0.0, 0.0, number(words[1]));
            // If the file does not exist, Files.readString throws and main prints the error.
            case "config" -> System.out.println(Files.readString(
                    FabricLoader.getInstance().getConfigDir().resolve("camerasystem.json")));
            default -> throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    /** A key pressed and released; a press of a key binding is handled in the tick that follows. */
    private void press(String name) {
        int code = switch (name) {
            case "ESC" -> class_310.KEY_ESCAPE;
            case "F1" -> class_310.KEY_F1;
            // Each accepted letter is a capital, so charAt(0) yields its key code directly.
            case "V", "M", "B", "N" -> name.charAt(0); // GLFW's letter key codes are the capitals' ASCII codes
            default -> throw new IllegalArgumentException("press V|M|B|N|ESC|F1");
        };
        this.client.key(code, true);
        // The key goes down and up before any tick, the same as Game.press.
        this.client.key(code, false);
        // Only codes below KEY_ESCAPE get a tick here. ESC itself never ticks in this method,
        // unlike Game.press, which always ticks.
        if (code < class_310.KEY_ESCAPE) {
            tick();
        }
    }

    private void hold(String name, boolean down) {
        class_746 player = this.client.field_1724;
        switch (name) {
            case "W", "A", "S", "D" -> {
                if (down) {
                    this.held.add(name);
                } else {
                    this.held.remove(name);
                }
                // The argument order is W, S, A, D, the same as RelativeTest.keys(w, s, a, d).
                player.field_3913.field_54155 = new class_746.PlayerInput(this.held.contains("W"),
                        this.held.contains("S"), this.held.contains("A"), this.held.contains("D"));
            }
            case "SPRINT" -> this.client.field_1690.field_1867.setPressed(down);
            // Sneaking is set on the player directly; the other cases below press key bindings
            // instead.
            case "SNEAK" -> player.sneaking = down;
            case "ATTACK" -> this.client.field_1690.field_1886.setPressed(down);
            case "USE" -> this.client.field_1690.field_1904.setPressed(down);
            default -> throw new IllegalArgumentException("hold|release W|A|S|D|SPRINT|SNEAK|ATTACK|USE");
        }
    }

    private void ride(class_746 player, String kind) {
        // The old vehicle leaves the world first, so repeated ride commands leave at most one
        // vehicle from this command.
        if (player.vehicle != null) {
            this.client.field_1687.entities.remove(player.vehicle);
        }
        player.vehicle = switch (kind) {
            // Each new vehicle is placed at the player's current position; the last two arguments
            // differ per kind.
            case "horse" -> new class_1496(player.x, player.y, player.z, 1.4, 1.6);
            case "boat" -> new class_10255(player.x, player.y, player.z, 1.375, 0.5625);
            case "minecart" -> new class_1688(player.x, player.y, player.z, 0.98, 0.7);
            case "none" -> null;
            default -> throw new IllegalArgumentException("ride horse|boat|minecart|none");
        };
        // "ride none" clears the vehicle and adds nothing.
        if (player.vehicle != null) {
            this.client.field_1687.add(player.vehicle);
        }
    }

    private void tick() {
        this.client.tick();
        class_746 player = this.client.field_1724;
        // Locale.ROOT keeps '.' as the decimal mark. The values printed are those left after the
        // tick.
        System.out.printf(Locale.ROOT, "tick: input left %.3f forward %.3f | yaw %.2f head %.2f pitch %.2f | %s%n",
                player.movement.field_1343, player.movement.field_1342, player.yaw, player.headYaw, player.pitch,
                player.sprinting ? "sprinting" : "not sprinting");
    }

    private void frame() {
        // The render comes first, so the camera position, fov and target are this frame's values.
        this.client.render();
        class_4184 camera = this.client.field_1773.method_19418();
        System.out.printf(Locale.ROOT, "frame: camera %s yaw %.2f pitch %.2f | fov %.2f | target %s%n",
                camera.method_71156(), camera.yaw(), camera.pitch(), this.client.fov, target(this.client.field_1765));
        // Only lines starting with "sprite" are printed, such as the crosshair.
        this.client.drawn.drawn.stream().filter(line -> line.startsWith("sprite")).forEach(line -> System.out.println("  " + line));
    }

    private static String target(class_239 hit) {
        if (hit instanceof class_3966 entity) {
            return "entity #" + entity.method_17782().method_5628() + " at " + hit.method_17784();
        }
        // Any hit that is not an entity hit is read as a block hit. A miss therefore also prints
        // its position and face, as in "miss at ... face ...".
        class_3965 block = (class_3965) hit;
        return (hit.method_17783() == class_239.class_240.field_1333 ? "miss at " + hit.method_17784()
                : "block " + block.method_17777() + " at " + hit.method_17784()) + " face " + block.side();
    }

    private void screen() {
        // With no screen open, nothing is rendered.
        if (this.client.field_1755 == null) {
            System.out.println("no screen open");
            return;
        }
        this.client.render();
        System.out.println("screen \"" + this.client.field_1755.title() + "\"");
        // The widgets are listed below with their boxes and states.
        this.client.drawn.drawn.stream().filter(line -> !line.startsWith("widget"))
                .forEach(line -> System.out.println("  " + line));
        // Each widget prints its box and state; instances of class_342 print as "box", all others
        // as "button".
        for (ClickableWidget widget : this.client.field_1755.widgets) {
            System.out.printf("  %s \"%s\" %d,%d %dx%d%s%s%n", widget instanceof class_342 ? "box" : "button",
                    widget.label(), widget.x, widget.y, widget.width, widget.height,
                    widget.field_22764 ? " visible" : " hidden", widget.field_22763 ? " active" : " inactive");
        }
    }

    private net.minecraft.class_437 openScreen() {
        if (this.client.field_1755 == null) {
            throw new IllegalStateException("no screen open");
        }
        // Gives the open screen to the gui, text and scroll commands, and throws instead of
        // returning null.
        return this.client.field_1755;
    }

    private static double number(String word) {
        // A bad number throws NumberFormatException, which main prints before going on.
        return Double.parseDouble(word);
    }

    private static int integer(String word) {
        return Integer.parseInt(word);
    }
}
