package net.minecraft;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.impl.resource.loader.ResourceManagerHelperImpl;
import net.fabricmc.loader.impl.game.minecraft.Hooks;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for Minecraft's MinecraftClient (class_310): screens, key bindings, ticks, frames and the plain world save. */
public class class_310 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static class_310 instance;
    public class_746 field_1724;
    public class_636 field_1761;
    public class_437 field_1755;
    public final class_315 field_1690;
    public final File field_1697;
    public final class_327 field_1772 = new class_327();
    /** The cursor in GUI-scaled coordinates. */
    public double mouseX;
    public double mouseY;
    /** What the last frame drew. */
    public List<class_332.Draw> lastFrame = List.of();
    private final class_1041 window;
    private final class_10442 itemModelManager = new class_10442(this);
    private final class_1277 chestInventory = new class_1277(54);
    private int chestRows = 3;
    private boolean multiplayer;
    private class_3300 resourceManager;
    private boolean finishedLoading;

    public class_310(File runDirectory, class_1041 window) {
        instance = this;
        this.field_1697 = runDirectory;
        this.window = window;
        this.field_1690 = new class_315();
        Hooks.startClient(runDirectory, this);
        this.reloadResources();
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return this.window;
    }

    public boolean method_1542() {
        // Taken from the multiplayer flag of world.json, not from whether an integrated server is
        // running as in the game.
        return !this.multiplayer;
    }

    public boolean method_53466() {
        return this.finishedLoading;
    }

    public class_10442 method_65386() {
        return this.itemModelManager;
    }

    public class_3300 getResourceManager() {
        return this.resourceManager;
    }

    public void reloadResources() {
        this.resourceManager = class_3300.forGameDirectory(this.field_1697);
        this.itemModelManager.clear();
        ResourceManagerHelperImpl.runReloadListeners(class_3264.field_14188, this.resourceManager);
        this.finishedLoading = true;
    }

    public void method_1507(class_437 screen) {
        class_437 previous = this.field_1755;
        if (previous != null && screen != previous) {
            previous.method_25432();
        }
        // A null screen simply clears the screen here, where the game puts up the title screen
        // when there is no world.
        this.field_1755 = screen;
        if (screen != null) {
            class_304.unpressAll();
            screen.init(this, this.window.getScaledWidth(), this.window.getScaledHeight());
        }
    }

    /** One iteration of the game loop: input, the tick, then one frame. */
    public void runTick() {
        GLFW.glfwPollEvents();
        if (this.field_1755 == null && this.field_1724 != null) {
            this.handleInputEvents();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        class_332 context = new class_332(this);
        if (this.field_1724 != null) {
            HudRenderCallback.EVENT.invoker().onHudRender(context, ignoreFreeze -> 1.0F);
        }
        if (this.field_1755 != null) {
            this.field_1755.method_25394(context, (int) this.mouseX, (int) this.mouseY, 1.0F);
        }
        this.lastFrame = List.copyOf(context.draws);
    }

    private void handleInputEvents() {
        while (this.field_1690.field_1822.wasPressed()) {
            this.method_1507(this.field_1724.method_31549().field_7477
                ? new class_481(this.field_1724, this.field_1724.field_3944.method_45735(), this.field_1690.method_47395().method_41753())
                : new class_490(this.field_1724));
        }
        while (this.field_1690.chatKey.wasPressed()) {
            this.method_1507(new class_408(""));
        }
        if (this.field_1755 == null && this.field_1690.commandKey.wasPressed()) {
            this.method_1507(new class_408("/"));
        }
        while (this.field_1690.useKey.wasPressed()) {
            // Each use press opens the one stored chest, unlike the game, where the use key acts
            // on whatever the crosshair targets.
            class_1707 handler = new class_1707(1, this.field_1724.method_31548(), this.chestInventory, this.chestRows);
            this.field_1724.field_7512 = handler;
            this.method_1507(new class_476(handler, this.field_1724.method_31548(),
                class_2561.method_43470(this.chestRows == 6 ? "Large Chest" : "Chest")));
        }
    }

    /** Writes the last frame's draws, one a line, to screenshots/ in the game directory. */
    public void saveScreenshot() {
        // The game saves a PNG image of the framebuffer; this stub writes the recorded draws as
        // text instead.
        File folder = new File(this.field_1697, "screenshots");
        String name = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date());
        File file = new File(folder, name + ".txt");
        for (int i = 2; file.exists(); i++) {
            file = new File(folder, name + "_" + i + ".txt");
        }
        StringBuilder text = new StringBuilder();
        for (class_332.Draw draw : this.lastFrame) {
            text.append(String.format("%s %d %d %d %d #%08X %s%s%n", draw.kind(), draw.x(), draw.y(), draw.width(), draw.height(),
                draw.color(), draw.id(), draw.missing() ? " (missing)" : ""));
        }
        try {
            Files.createDirectories(folder.toPath());
            Files.writeString(file.toPath(), text);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        LOGGER.info("Saved screenshot as {}", file.getName());
    }

    /** Reads world.json from the game directory: closes any screen and resets the player, its inventory and the chest in place. */
    public void loadWorld() {
        // The game keeps a world as a save folder of region and level files; here a single
        // world.json holds only the game mode, the multiplayer flag and the stacks.
        this.method_1507(null);
        JsonObject world = new JsonObject();
        File file = new File(this.field_1697, "world.json");
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                world = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        if (this.field_1724 == null) {
            this.field_1724 = new class_746(new class_634());
            this.field_1761 = new class_636();
        }
        this.multiplayer = world.has("multiplayer") && world.get("multiplayer").getAsBoolean();
        this.field_1724.method_31549().field_7477 = world.has("gameMode") && world.get("gameMode").getAsString().equals("creative");
        this.field_1724.field_7512 = this.field_1724.field_7498;
        this.field_1724.field_7498.method_34254(class_1799.field_8037);
        JsonObject player = world.has("player") ? world.getAsJsonObject("player") : new JsonObject();
        for (int i = 0; i < this.field_1724.field_7498.field_7761.size(); i++) {
            this.field_1724.field_7498.method_7611(i).method_7673(readStack(player.get(String.valueOf(i))));
        }
        JsonObject chest = world.has("chest") ? world.getAsJsonObject("chest") : new JsonObject();
        this.chestRows = chest.has("rows") ? chest.get("rows").getAsInt() : 3;
        JsonObject chestSlots = chest.has("slots") ? chest.getAsJsonObject("slots") : new JsonObject();
        for (int i = 0; i < this.chestInventory.method_5439(); i++) {
            this.chestInventory.method_5447(i, readStack(chestSlots.get(String.valueOf(i))));
        }
    }

    /** Writes the world back to world.json in the game directory. */
    public void saveWorld() {
        JsonObject world = new JsonObject();
        world.addProperty("gameMode", this.field_1724.method_31549().field_7477 ? "creative" : "survival");
        world.addProperty("multiplayer", this.multiplayer);
        JsonObject player = new JsonObject();
        for (int i = 0; i < this.field_1724.field_7498.field_7761.size(); i++) {
            writeStack(player, i, this.field_1724.field_7498.method_7611(i).method_7677());
        }
        world.add("player", player);
        JsonObject chest = new JsonObject();
        chest.addProperty("rows", this.chestRows);
        JsonObject chestSlots = new JsonObject();
        for (int i = 0; i < this.chestRows * 9; i++) {
            writeStack(chestSlots, i, this.chestInventory.method_5438(i));
        }
        chest.add("slots", chestSlots);
        world.add("chest", chest);
        try {
            Files.writeString(new File(this.field_1697, "world.json").toPath(), new GsonBuilder().setPrettyPrinting().create().toJson(world));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static class_1799 readStack(JsonElement element) {
        if (element == null) {
            return class_1799.field_8037;
        }
        String id = element.getAsJsonObject().get("id").getAsString();
        int count = element.getAsJsonObject().has("count") ? element.getAsJsonObject().get("count").getAsInt() : 1;
        return class_7923.field_41178.method_17966(class_2960.method_60654(id)).map(item -> new class_1799(item, count)).orElseGet(() -> {
            LOGGER.warn("Unknown item {} in world.json", id);
            return class_1799.field_8037;
        });
    }

    private static void writeStack(JsonObject slots, int index, class_1799 stack) {
        if (!stack.method_7960()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", class_7923.field_41178.method_10221(stack.method_7909()).toString());
            entry.addProperty("count", stack.method_7947());
            slots.add(String.valueOf(index), entry);
        }
    }
}
