/*
 * Maps GLFW key, scan and mouse codes to one shared class_306 per type and code, falling back to
 * the scancode when the key code is unknown, and names keys from a fixed English table.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's InputUtil (class_3675): keys and mouse buttons and their names. */
public final class class_3675 {
    public static final class_306 field_16237 = Type.KEYSYM.createFromCode(GLFW.GLFW_KEY_UNKNOWN);
    private static final Map<Integer, String> KEY_NAMES = new HashMap<>();

    static {
        String[] names = {"Space", "Escape", "Enter", "Tab", "Backspace", "Insert", "Delete", "Right Arrow",
            "Left Arrow", "Down Arrow", "Up Arrow", "Page Up", "Page Down", "Home", "End", "Caps Lock", "Scroll Lock",
            "Num Lock", "Print Screen", "Pause", "Left Shift", "Left Control", "Left Alt", "Left Win", "Right Shift",
            "Right Control", "Right Alt", "Right Win", "Menu"};
        int[] codes = {GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_TAB,
            GLFW.GLFW_KEY_BACKSPACE, GLFW.GLFW_KEY_INSERT, GLFW.GLFW_KEY_DELETE, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_LEFT,
            GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_PAGE_UP, GLFW.GLFW_KEY_PAGE_DOWN, GLFW.GLFW_KEY_HOME,
            GLFW.GLFW_KEY_END, GLFW.GLFW_KEY_CAPS_LOCK, GLFW.GLFW_KEY_SCROLL_LOCK, GLFW.GLFW_KEY_NUM_LOCK,
            GLFW.GLFW_KEY_PRINT_SCREEN, GLFW.GLFW_KEY_PAUSE, GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_LEFT_CONTROL,
            GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_LEFT_SUPER, GLFW.GLFW_KEY_RIGHT_SHIFT, GLFW.GLFW_KEY_RIGHT_CONTROL,
            GLFW.GLFW_KEY_RIGHT_ALT, GLFW.GLFW_KEY_RIGHT_SUPER, GLFW.GLFW_KEY_MENU};
        for (int i = 0; i < codes.length; i++) {
            KEY_NAMES.put(codes[i], names[i]);
        }
        for (int i = 1; i <= 25; i++) {
            KEY_NAMES.put(GLFW.GLFW_KEY_F1 + i - 1, "F" + i);
        }
        for (int i = 0; i <= 9; i++) {
            KEY_NAMES.put(GLFW.GLFW_KEY_KP_0 + i, "Keypad " + i);
        }
    }

    private class_3675() {
    }

    public static class_306 fromKeyCode(int keyCode, int scanCode) {
        return keyCode == GLFW.GLFW_KEY_UNKNOWN ? Type.SCANCODE.createFromCode(scanCode) : Type.KEYSYM.createFromCode(keyCode);
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        private final Map<Integer, class_306> keys = new HashMap<>();

        public class_306 createFromCode(int code) {
            return this.keys.computeIfAbsent(code, c -> new class_306(this, c));
        }
    }

    /** A key or mouse button; one instance per type and code. */
    public static final class class_306 {
        private final Type type;
        private final int code;

        private class_306(Type type, int code) {
            this.type = type;
            this.code = code;
        }

        public Type getCategory() {
            return this.type;
        }

        public int getCode() {
            return this.code;
        }

        // The name as the game's English language file and GLFW's printable key names give it.
        public class_2561 getLocalizedText() {
            String name = switch (this.type) {
                case MOUSE -> switch (this.code) {
                    case GLFW.GLFW_MOUSE_BUTTON_LEFT -> "Left Button";
                    case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> "Right Button";
                    case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> "Middle Button";
                    default -> "Button " + (this.code + 1);
                };
                case SCANCODE -> "Scancode " + this.code;
                case KEYSYM -> this.code == GLFW.GLFW_KEY_UNKNOWN ? "Not Bound" : keyName(this.code);
            };
            // This is always literal English text, where the game returns translatable text and
            // asks GLFW for the names of printable keys in the current keyboard layout.
            return class_2561.method_43470(name);
        }

        private static String keyName(int code) {
            boolean printable = code == GLFW.GLFW_KEY_APOSTROPHE || (code >= GLFW.GLFW_KEY_COMMA && code <= GLFW.GLFW_KEY_9)
                || code == GLFW.GLFW_KEY_SEMICOLON || code == GLFW.GLFW_KEY_EQUAL
                || (code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_RIGHT_BRACKET) || code == GLFW.GLFW_KEY_GRAVE_ACCENT;
            return printable ? String.valueOf((char) code) : KEY_NAMES.getOrDefault(code, "Key " + code);
        }

        @Override
        public String toString() {
            return this.type + ":" + this.code;
        }
    }
}
