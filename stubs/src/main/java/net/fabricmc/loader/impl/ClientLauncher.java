// Fabric Loader stand-in (not the real loader): starts the game and then every mod's "client"
// entrypoint named in its fabric.mod.json.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_310;

public final class ClientLauncher {
    private ClientLauncher() {
    }

    public static class_310 start() throws ReflectiveOperationException {
        class_310 client = new class_310();
        for (JsonObject mod : MixinAgent.mods()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            for (JsonElement entrypoint : MixinAgent.list(entrypoints == null ? null : entrypoints.get("client"))) {
                Class<?> type = Class.forName(entrypoint.getAsString());
                ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
        return client;
    }
}
