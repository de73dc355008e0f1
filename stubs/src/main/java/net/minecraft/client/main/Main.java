package net.minecraft.client.main;

import java.io.File;

import net.minecraft.class_11908;
import net.minecraft.class_1041;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.MixinEnvironment;

/** Stand-in for Minecraft's start (Main): the window, the client, the input callbacks and the loop at 20 ticks a second. */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        class_310 game = start(args);
        long window = game.method_22683().method_4490();
        long nextTick = System.nanoTime();
        while (!GLFW.glfwWindowShouldClose(window)) {
            game.runTick();
            // A late tick restarts the schedule; the game catches up, running up to ten ticks a
            // frame.
            nextTick += 50_000_000L;
            long wait = nextTick - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } else {
                nextTick = System.nanoTime();
            }
        }
        game.method_1507(null);
        game.saveWorld();
        GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
    }

    /**
     * Opens the window (--width and --height, 854x480 by default, at the largest GUI scale that leaves the scaled
     * screen at least 320x240, as the game's automatic setting), creates the client and loads world.json from the
     * game directory (the other argument, else the working directory).
     */
    public static class_310 start(String... args) {
        File gameDir = new File(".");
        int width = 854;
        int height = 480;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--width" -> width = Integer.parseInt(args[++i]);
                case "--height" -> height = Integer.parseInt(args[++i]);
                // Any bare argument is the game directory; the game wants --gameDir before it.
                default -> gameDir = new File(args[i]);
            }
        }
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        System.setProperty("java.awt.headless", "true");
        class_1041 window = new class_1041(width, height, scale, "Minecraft* 1.21.11");
        long handle = window.method_4490();
        GLFW.glfwSetKeyCallback(handle, Main::onKey);
        GLFW.glfwSetCharCallback(handle, Main::onChar);
        GLFW.glfwSetMouseButtonCallback(handle, Main::onMouseButton);
        GLFW.glfwSetScrollCallback(handle, Main::onScroll);
        GLFW.glfwSetCursorPosCallback(handle, Main::onCursorPos);
        GLFW.glfwSetWindowSizeCallback(handle, Main::onResize);
        class_310 client = new class_310(gameDir.getAbsoluteFile(), window);
        // As the loader does once the game has started: every class a mixin targets is loaded now, so a mixin
        // that cannot be applied stops the start.
        MixinEnvironment.getCurrentEnvironment().audit();
        client.loadWorld();
        return client;
    }

    // The screenshot key works everywhere; other keys go to the open screen, or else to the key bindings; in game,
    // T while F3 is held reloads the resources instead.
    public static void onKey(long window, int key, int scancode, int action, int modifiers) {
        class_310 client = class_310.method_1551();
        class_11908 input = new class_11908(key, scancode, modifiers);
        if (action == GLFW.GLFW_PRESS && client.field_1690.screenshotKey.matchesKey(input)) {
            client.saveScreenshot();
            return;
        }
        class_3675.class_306 boundKey = class_3675.fromKeyCode(key, scancode);
        // Releases never reach the screen here; the game passes them to keyReleased.
        if (action == GLFW.GLFW_RELEASE) {
            class_304.setKeyPressed(boundKey, false);
        } else if (client.field_1755 != null) {
            client.field_1755.method_25404(input);
        } else if (action == GLFW.GLFW_PRESS && key == GLFW.GLFW_KEY_T && GLFW.glfwGetKey(window, GLFW.GLFW_KEY_F3) == GLFW.GLFW_PRESS) {
            client.reloadResources();
        } else if (action == GLFW.GLFW_PRESS) {
            class_304.setKeyPressed(boundKey, true);
            class_304.onKeyPressed(boundKey);
        }
    }

    public static void onChar(long window, int codePoint) {
        class_310 client = class_310.method_1551();
        // Code points beyond one char are dropped; the game passes both chars.
        if (client.field_1755 != null && Character.charCount(codePoint) == 1) {
            client.field_1755.charTyped((char) codePoint, 0);
        }
    }

    public static void onMouseButton(long window, int button, int action, int modifiers) {
        class_310 client = class_310.method_1551();
        class_3675.class_306 mouseKey = class_3675.Type.MOUSE.createFromCode(button);
        if (action == GLFW.GLFW_RELEASE) {
            class_304.setKeyPressed(mouseKey, false);
        } else if (client.field_1755 != null) {
            client.field_1755.mouseClicked(client.mouseX, client.mouseY, button);
        } else {
            class_304.setKeyPressed(mouseKey, true);
            class_304.onKeyPressed(mouseKey);
        }
    }

    public static void onScroll(long window, double horizontal, double vertical) {
        class_310 client = class_310.method_1551();
        if (client.field_1755 != null) {
            client.field_1755.method_25401(client.mouseX, client.mouseY, horizontal, vertical);
        }
    }

    public static void onCursorPos(long window, double x, double y) {
        class_310 client = class_310.method_1551();
        class_1041 gameWindow = client.method_22683();
        client.mouseX = x * gameWindow.getScaledWidth() / gameWindow.getWidth();
        client.mouseY = y * gameWindow.getScaledHeight() / gameWindow.getHeight();
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.mouseMoved(client.mouseX, client.mouseY);
        }
    }

    // A resized window keeps its GUI scale; the open screen is laid out anew at the new scaled size.
    public static void onResize(long window, int width, int height) {
        class_310 client = class_310.method_1551();
        class_1041 gameWindow = client.method_22683();
        gameWindow.setSize(width, height);
        if (client.field_1755 != null) {
            client.field_1755.method_25410(client, gameWindow.getScaledWidth(), gameWindow.getScaledHeight());
        }
    }
}
