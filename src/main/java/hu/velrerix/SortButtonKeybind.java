/*
 * Models a sort trigger as an optional modifier (none, Alt, Ctrl or Shift) plus either one letter
 * or digit key or a middle click. It converts the trigger to and from a stored text form such as
 * "ALT+S" or "SHIFT+MIDDLE_CLICK". fromString turns any text it cannot accept into the Alt+S
 * default. matches polls GLFW key state for the given window on each call, while the click state
 * comes from the caller through MouseBindingState. All fields are final, so an instance never
 * changes after it is built.
 */
package hu.velrerix;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class SortButtonKeybind {
    private final Modifier modifier;
    private final InputType inputType;
    /**
     * GLFW key code for keyboard bindings and -1 for mouse bindings; this class reads it only for
     * keyboard bindings.
     */
    private final int keyCode;

    /**
     * Always makes a keyboard binding and does not check the key; fromString is the path that
     * validates.
     */
    public SortButtonKeybind(Modifier modifier, int keyCode) {
        this(modifier, InputType.KEYBOARD, keyCode);
    }

    private SortButtonKeybind(Modifier modifier, InputType inputType, int keyCode) {
        this.modifier = modifier;
        this.inputType = inputType;
        this.keyCode = keyCode;
    }

    public static SortButtonKeybind defaultKeybind() {
        return new SortButtonKeybind(Modifier.ALT, GLFW.GLFW_KEY_S);
    }

    /**
     * Accepts any modifier, including NONE, unlike a two-part string with a mouse token.
     */
    public static SortButtonKeybind mouseMiddleClick(Modifier modifier) {
        return new SortButtonKeybind(modifier, InputType.MOUSE_MIDDLE_CLICK, -1);
    }

    /**
     * Case-insensitive and tolerant of spaces: " shift + 5 " becomes SHIFT with GLFW_KEY_5. One
     * part may be a bare letter, a digit or MIDDLE_CLICK; two parts need a known modifier first.
     * More parts, an unknown modifier, or a key outside A-Z and 0-9 all give the default.
     */
    public static SortButtonKeybind fromString(String rawValue) {
        if (rawValue == null || rawValue.isBlank()) {
            return defaultKeybind();
        }

        // split drops trailing empty pieces, so "ALT+" yields the single part "ALT", which then
        // fails as a key and gives the default.
        String[] parts = rawValue.trim().toUpperCase(Locale.ROOT).split("\\+");
        if (parts.length == 1) {
            String token = parts[0].trim();
            // A lone mouse token gets Modifier.NONE; this is the only way a string yields a mouse
            // binding without a modifier.
            if (InputType.fromToken(token) != null) {
                return new SortButtonKeybind(Modifier.NONE, InputType.fromToken(token), -1);
            }

            int keyCode = keyCodeFromToken(token);
            if (!isAllowedPrimaryKey(keyCode)) {
                return defaultKeybind();
            }

            return new SortButtonKeybind(Modifier.NONE, keyCode);
        }

        if (parts.length == 2) {
            Modifier modifier = Modifier.fromToken(parts[0].trim());
            String token = parts[1].trim();

            InputType inputType = InputType.fromToken(token);
            if (inputType != null) {
                // With two parts, a mouse token needs a real modifier. "FOO+MIDDLE_CLICK" maps FOO
                // to NONE and falls back to the default.
                if (modifier == Modifier.NONE) {
                    return defaultKeybind();
                }

                return new SortButtonKeybind(modifier, inputType, -1);
            }

            int keyCode = keyCodeFromToken(token);
            // The same rule applies to keys: "ALT+F1" fails because F1 is not one character, and
            // "X+S" fails because X is not a modifier.
            if (modifier == Modifier.NONE || !isAllowedPrimaryKey(keyCode)) {
                return defaultKeybind();
            }

            return new SortButtonKeybind(modifier, keyCode);
        }

        return defaultKeybind();
    }

    public Modifier modifier() {
        return modifier;
    }

    public InputType inputType() {
        return inputType;
    }

    public int keyCode() {
        return keyCode;
    }

    public boolean isMouseBinding() {
        return inputType != InputType.KEYBOARD;
    }

    /**
     * Checks the modifier before the input. A keyboard binding stays true for as long as the key
     * is held, while the mouse case only reads the caller's middleClickTriggered flag. mouseState
     * is read only for mouse bindings.
     */
    public boolean matches(long windowHandle, MouseBindingState mouseState) {
        if (!modifierMatches(windowHandle)) {
            return false;
        }

        return switch (inputType) {
            case KEYBOARD -> GLFW.glfwGetKey(windowHandle, keyCode) == GLFW.GLFW_PRESS;
            case MOUSE_MIDDLE_CLICK -> mouseState.middleClickTriggered();
        };
    }

    /**
     * Inverse of fromString: ALT with GLFW_KEY_S gives "ALT+S", which parses back to the same
     * binding. A keyboard code outside A-Z and 0-9 gives an empty token.
     */
    public String storageString() {
        String token = inputType == InputType.KEYBOARD ? tokenForKeyCode(keyCode) : inputType.token();
        if (modifier == Modifier.NONE) {
            return token;
        }

        return modifier.token + "+" + token;
    }

    public String displayString() {
        String inputName = inputType == InputType.KEYBOARD ? displayNameForKeyCode(keyCode) : inputType.displayName();
        if (modifier == Modifier.NONE) {
            return inputName;
        }

        return modifier.displayName + " + " + inputName;
    }

    /**
     * Removes spaces and lower-cases the text: "Shift + Middle Click" becomes "shift+middleclick".
     */
    public String normalizedDisplayString() {
        return displayString().replace(" ", "").toLowerCase(Locale.ROOT);
    }

    /**
     * True for left or right Alt, Ctrl or Shift.
     */
    public static boolean isAllowedModifierKey(int keyCode) {
        return Modifier.fromKeyCode(keyCode) != Modifier.NONE;
    }

    /**
     * Relies on GLFW's codes for A-Z and 0-9 each being contiguous, as the offset arithmetic in
     * keyCodeFromToken and tokenForKeyCode also does.
     */
    public static boolean isAllowedPrimaryKey(int keyCode) {
        return (keyCode >= GLFW.GLFW_KEY_A && keyCode <= GLFW.GLFW_KEY_Z)
                || (keyCode >= GLFW.GLFW_KEY_0 && keyCode <= GLFW.GLFW_KEY_9);
    }

    public static Modifier modifierFromKeyCode(int keyCode) {
        return Modifier.fromKeyCode(keyCode);
    }

    private boolean modifierMatches(long windowHandle) {
        return switch (modifier) {
            // NONE requires that no Alt, Ctrl or Shift is held, so Shift+S does not fire a plain S
            // binding. The other cases ignore extra modifiers, so Ctrl+Alt+S still matches ALT+S.
            case NONE -> !isModifierDown(windowHandle, Modifier.ALT)
                    && !isModifierDown(windowHandle, Modifier.CTRL)
                    && !isModifierDown(windowHandle, Modifier.SHIFT);
            case ALT -> isModifierDown(windowHandle, Modifier.ALT);
            case CTRL -> isModifierDown(windowHandle, Modifier.CTRL);
            case SHIFT -> isModifierDown(windowHandle, Modifier.SHIFT);
        };
    }

    private static boolean isModifierDown(long windowHandle, Modifier modifier) {
        return switch (modifier) {
            case NONE -> false;
            // A press on either side's key counts.
            case ALT -> GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
                    || GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;
            case CTRL -> GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                    || GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;
            case SHIFT -> GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                    || GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
        };
    }

    private static int keyCodeFromToken(String token) {
        if (token.length() == 1) {
            char character = token.charAt(0);
            if (character >= 'A' && character <= 'Z') {
                // Offset from GLFW_KEY_A: 'C' maps to GLFW_KEY_A + 2.
                return GLFW.GLFW_KEY_A + (character - 'A');
            }

            if (character >= '0' && character <= '9') {
                return GLFW.GLFW_KEY_0 + (character - '0');
            }
        }

        // Multi-character tokens such as "F1" or "SPACE" end here.
        return GLFW.GLFW_KEY_UNKNOWN;
    }

    private static String tokenForKeyCode(int keyCode) {
        if (keyCode >= GLFW.GLFW_KEY_A && keyCode <= GLFW.GLFW_KEY_Z) {
            return String.valueOf((char) ('A' + (keyCode - GLFW.GLFW_KEY_A)));
        }

        if (keyCode >= GLFW.GLFW_KEY_0 && keyCode <= GLFW.GLFW_KEY_9) {
            return String.valueOf((char) ('0' + (keyCode - GLFW.GLFW_KEY_0)));
        }

        return "";
    }

    private static String displayNameForKeyCode(int keyCode) {
        return tokenForKeyCode(keyCode);
    }

    @Environment(EnvType.CLIENT)
    public enum Modifier {
        /**
         * storageString and displayString skip the modifier part for NONE, so these empty strings
         * are never printed.
         */
        NONE("", ""),
        ALT("ALT", "Alt"),
        CTRL("CTRL", "Ctrl"),
        SHIFT("SHIFT", "Shift");

        private final String token;
        private final String displayName;

        Modifier(String token, String displayName) {
            this.token = token;
            this.displayName = displayName;
        }

        /**
         * Any unknown text maps to NONE, which fromString treats as a failure in two-part strings.
         */
        private static Modifier fromToken(String token) {
            return switch (token) {
                case "ALT" -> ALT;
                case "CTRL" -> CTRL;
                case "SHIFT" -> SHIFT;
                default -> NONE;
            };
        }

        private static Modifier fromKeyCode(int keyCode) {
            return switch (keyCode) {
                case GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT -> ALT;
                case GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL -> CTRL;
                case GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT -> SHIFT;
                default -> NONE;
            };
        }
    }

    @Environment(EnvType.CLIENT)
    public enum InputType {
        /**
         * The empty token is never parsed or printed; keyboard bindings use the key character
         * instead.
         */
        KEYBOARD("", ""),
        MOUSE_MIDDLE_CLICK("MIDDLE_CLICK", "Middle Click");

        private final String token;
        private final String displayName;

        InputType(String token, String displayName) {
            this.token = token;
            this.displayName = displayName;
        }

        private String token() {
            return token;
        }

        private String displayName() {
            return displayName;
        }

        /**
         * Only MIDDLE_CLICK is recognized; null tells fromString to read the token as a key.
         */
        private static InputType fromToken(String token) {
            return switch (token) {
                case "MIDDLE_CLICK" -> MOUSE_MIDDLE_CLICK;
                default -> null;
            };
        }
    }

    @Environment(EnvType.CLIENT)
    public record MouseBindingState(boolean leftClickTriggered, boolean leftDoubleClickTriggered, boolean middleClickTriggered) {
    }
}
