// Minecraft stand-in (not the game): GameRenderer, with its camera, crosshair pick and FOV.
package net.minecraft;

/**
 * Picks the crosshair target: an entity within attack range first, then a block within block
 * range, else a miss.
 */
public class class_757 {
    private final class_310 client;
    private final class_4184 camera = new class_4184();

    public class_757(class_310 client) {
        this.client = client;
    }

    public class_4184 method_19418() {
        return this.camera;
    }

    /** The crosshair pick from the player's eyes along its own look, within its reach. */
    public void method_3190(float tickDelta) {
        class_746 player = this.client.field_1724;
        class_243 eyes = player.method_5836(tickDelta);
        class_243 look = class_243.method_1030(player.method_36455(), player.method_36454());
        double range = Math.max(player.method_55754(), player.method_55755());
        class_243 end = eyes.method_1019(look.method_1021(range));
        class_3965 block = this.client.field_1687.method_17742(new class_3959(eyes, end,
                class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
        double blockDistanceSquared = block.method_17783() == class_239.class_240.field_1333
                ? range * range : eyes.method_1025(block.method_17784());
        class_3966 entity = class_1675.method_18075(player, eyes, end, new class_238(eyes, end).method_1014(1.0),
                target -> !target.method_7325() && target.method_5863(), blockDistanceSquared);
        this.client.field_1692 = null;
        if (entity != null && eyes.method_1025(entity.method_17784()) <= player.method_55755() * player.method_55755()) {
            this.client.field_1765 = entity;
            this.client.field_1692 = entity.method_17782();
        } else if (block.method_17783() != class_239.class_240.field_1333
                && blockDistanceSquared <= player.method_55754() * player.method_55754()) {
            this.client.field_1765 = block;
        } else {
            this.client.field_1765 = class_3965.method_17778(end, class_2350.facing(look.method_1021(-1.0)),
                    class_2338.method_49638(end));
        }
    }

    /** The FOV option's value. */
    public float method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        // Returns the FOV option unchanged and ignores every argument, unlike the game, which also
        // adjusts it, for instance underwater.
        return this.client.field_1690.method_41808().method_41753();
    }
}
