package hu.velrerix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_7923;
import net.minecraft.client.main.Main;

import org.lwjgl.glfw.GLFWNativeX11;

/**
 * The stand-in game with the mod, started once in each test JVM (one JVM a test class), and input played into its
 * real window with xdotool, as a player's keys and mouse would arrive.
 */
final class TestGame {
    /**
     * One temporary game directory per JVM, made when the class loads and passed to the game as
     * its last launch argument.
     */
    static final Path DIR = createGameDirectory();
    /**
     * Everything written to System.err after the game starts; TeeStream writes it and log reads it
     * under its own lock.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static class_310 client;
    private static String windowId;
    /**
     * The last target of moveTo in window pixels, as "x y"; empty until the first moveTo, so that
     * one always moves.
     */
    private static String cursor = "";

    private TestGame() {
    }

    /** Starts the game on the first call; files written into DIR before it are there at the start. */
    static class_310 client() {
        return start();
    }

    /** Starts the game with the game's launch options (--width, --height) unless it runs already. */
    static class_310 start(String... options) {
        // client stays set once started, so options given after the first start are ignored.
        if (client == null) {
            PrintStream original = System.err;
            // Autoflush sends each println on to LOG at once, and the tee still passes everything
            // to the console.
            System.setErr(new PrintStream(new TeeStream(original), true));
            // The game directory goes last: start("--width", "854") gives ["--width", "854", DIR].
            String[] args = Arrays.copyOf(options, options.length + 1);
            args[options.length] = DIR.toString();
            client = Main.start(args);
            // xdotool takes the X11 window id as a decimal number.
            windowId = Long.toString(GLFWNativeX11.glfwGetX11Window(client.method_22683().method_4490()));
            // Puts the pointer inside the window, at pixel (10, 10), before any test input.
            xdotool("mousemove", "--sync", "--window", windowId, "10", "10");
            tick(2);
        }
        return client;
    }

    static String log() {
        synchronized (LOG) {
            return LOG.toString();
        }
    }

    /** Writes world.json and loads it into the running game, with no screen open. */
    static void world(String json) {
        client();
        write("world.json", json);
        // Written first, so the file is in DIR when loadWorld runs.
        client.loadWorld();
        tick(1);
    }

    static void tick(int count) {
        for (int index = 0; index < count; index++) {
            client().runTick();
        }
    }

    /** Ticks for about the given time, as the game's loop would. */
    static void ticksFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // One tick about every 50 ms plus the tick's own time, so 1000 ms gives at most 20 ticks.
        while (System.currentTimeMillis() < end) {
            tick(1);
            sleep(50);
        }
    }

    /** Holds the keys (xdotool names: alt, ctrl, shift, s, e, F2, Escape) across ticks, then lets them go. */
    static void press(String... keys) {
        hold(keys);
        release(keys);
    }

    static void hold(String... keys) {
        client();
        List<String> args = new ArrayList<>(List.of("keydown"));
        args.addAll(List.of(keys));
        xdotool(args.toArray(String[]::new));
        tick(2);
    }

    static void release(String... keys) {
        List<String> args = new ArrayList<>(List.of("keyup"));
        // Keys go up in reverse order: press("ctrl", "s") sends keydown ctrl s, then keyup s ctrl.
        for (int index = keys.length - 1; index >= 0; index--) {
            args.add(keys[index]);
        }
        xdotool(args.toArray(String[]::new));
        tick(2);
    }

    /** Resizes the window as a player dragging its edge would; the GUI scale stays. */
    static void resize(int width, int height) {
        xdotool("windowsize", "--sync", windowId, Integer.toString(width), Integer.toString(height));
        tick(2);
    }

    static void type(String text) {
        xdotool("type", "--delay", "5", text);
        tick(1);
    }

    /** Moves the cursor to a point in GUI-scaled coordinates (427x240, or 427x300 in an 854x600 window). */
    static void moveTo(int guiX, int guiY) {
        client();
        // GUI scale 2: GUI point (10, 5) becomes window pixel (21, 11), inside that GUI pixel
        // rather than on its edge.
        String target = (guiX * 2 + 1) + " " + (guiY * 2 + 1);
        if (!target.equals(cursor)) {
            // --sync waits for the pointer to move, so a move to where it already is would never return.
            xdotool("mousemove", "--sync", "--window", windowId, Integer.toString(guiX * 2 + 1), Integer.toString(guiY * 2 + 1));
            cursor = target;
        }
        tick(1);
    }

    static void click(int guiX, int guiY) {
        click(guiX, guiY, 1);
    }

    /** Clicks with an xdotool button: 1 left, 2 middle, 3 right; 4 and 5 scroll up and down. */
    static void click(int guiX, int guiY, int button) {
        moveTo(guiX, guiY);
        xdotool("click", Integer.toString(button));
        tick(2);
    }

    static String stack(class_1799 stack) {
        return stack.method_7960() ? "" : class_7923.field_41178.method_10221(stack.method_7909()).method_12832() + " x" + stack.method_7947();
    }

    /** A slot of the player's inventory screen handler: 9-35 main, 36-44 hotbar, 45 offhand. */
    static String slot(int slotId) {
        return stack(client().field_1724.field_7498.method_7611(slotId).method_7677());
    }

    static List<String> slots(int from, int to) {
        List<String> stacks = new ArrayList<>();
        for (int slotId = from; slotId <= to; slotId++) {
            stacks.add(slot(slotId));
        }
        return stacks;
    }

    /** Slots of the open chest (the player's current handler). */
    static List<String> chest(int from, int to) {
        List<String> stacks = new ArrayList<>();
        for (int index = from; index <= to; index++) {
            stacks.add(stack(client().field_1724.field_7512.method_7611(index).method_7677()));
        }
        return stacks;
    }

    /** The name of the mod's 16x16 icon drawn at a point ("abc", "vanilla", ...), or "". */
    static String icon(int x, int y) {
        // Only 16-wide draws count, and the first one at the point wins; the id loses its folder
        // prefix and ".png".
        return frame("texture").stream().filter(draw -> draw.x() == x && draw.y() == y && draw.width() == 16)
                .map(draw -> draw.id().replace("velrerix:textures/gui/", "").replace(".png", "")).findFirst().orElse("");
    }

    static List<class_332.Draw> frame(String kind) {
        return client().lastFrame.stream().filter(draw -> draw.kind().equals(kind)).collect(Collectors.toList());
    }

    static boolean drawsText(String text) {
        return frame("text").stream().anyMatch(draw -> draw.id().equals(text));
    }

    static void write(String file, String content) {
        try {
            Path path = DIR.resolve(file);
            // For a bare file name the parent is DIR itself; nested names like "config/a.json" get
            // their folders made.
            Files.createDirectories(path.getParent());
            Files.writeString(path, content);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    static String read(String file) {
        try {
            return Files.readString(DIR.resolve(file));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException exception) {
            // Keeps the interrupt flag set; the sleep just ends early and the caller goes on.
            Thread.currentThread().interrupt();
        }
    }

    private static void xdotool(String... args) {
        List<String> command = new ArrayList<>(List.of("xdotool"));
        command.addAll(List.of(args));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Output, with errors merged in, is read to the end before waitFor so it can go into
            // the failure message.
            String output = new String(process.getInputStream().readAllBytes());
            if (process.waitFor() != 0) {
                throw new IllegalStateException(command + " failed: " + output);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (InterruptedException exception) {
            // When interrupted, the exit code is not checked and the command counts as done.
            Thread.currentThread().interrupt();
        }
        // A short pause after every command, so its events can arrive before the ticks that
        // follow.
        sleep(20);
    }

    private static Path createGameDirectory() {
        try {
            return Files.createTempDirectory("velrerix-game");
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /**
     * Copies every byte to LOG and to the original stderr.
     */
    private static final class TeeStream extends java.io.OutputStream {
        private final PrintStream original;

        private TeeStream(PrintStream original) {
            this.original = original;
        }

        @Override
        public void write(int value) {
            synchronized (LOG) {
                LOG.write(value);
            }
            original.write(value);
        }

        @Override
        public void write(byte[] bytes, int offset, int length) {
            synchronized (LOG) {
                LOG.write(bytes, offset, length);
            }
            original.write(bytes, offset, length);
        }
    }
}
