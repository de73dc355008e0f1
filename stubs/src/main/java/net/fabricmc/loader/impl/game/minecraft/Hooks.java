package net.fabricmc.loader.impl.game.minecraft;

import java.io.File;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.ModJsonReader;

/** Stand-in for Fabric Loader's Hooks: the game calls startClient once its client exists, to start the mods. */
public final class Hooks {
    private Hooks() {
    }

    /**
     * runDir and gameInstance are ignored, whereas Fabric Loader first records them as the game
     * directory and instance.
     */
    public static void startClient(File runDir, Object gameInstance) {
        for (String name : ModJsonReader.readStrings("entrypoints", "main")) {
            create(name, ModInitializer.class).onInitialize();
        }
        for (String name : ModJsonReader.readStrings("entrypoints", "client")) {
            create(name, ClientModInitializer.class).onInitializeClient();
        }
    }

    private static <T> T create(String name, Class<T> type) {
        try {
            return type.cast(Class.forName(name, true, Hooks.class.getClassLoader()).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Could not create the entrypoint " + name + " (" + type.getSimpleName() + ")", e);
        }
    }
}
