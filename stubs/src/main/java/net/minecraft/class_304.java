/*
 * Keeps every binding in a list and a map from bound key to bindings, and key events reach
 * bindings only through that map, so after method_1422 rebinds a key, method_1426 must run before
 * presses of it count.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's KeyBinding (class_304): a named action, its default key and its bound key. */
public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private static final Map<class_3675.class_306, List<class_304>> KEY_TO_BINDINGS = new HashMap<>();
    private final String translationKey;
    private final class_3675.class_306 defaultKey;
    private class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    /**
     * Both constructors leave out the category that the game's key bindings also take.
     */
    public class_304(String translationKey, int code) {
        this(translationKey, class_3675.Type.KEYSYM, code);
    }

    public class_304(String translationKey, class_3675.Type type, int code) {
        this.translationKey = translationKey;
        this.defaultKey = type.createFromCode(code);
        this.boundKey = this.defaultKey;
        ALL.add(this);
        KEY_TO_BINDINGS.computeIfAbsent(this.boundKey, key -> new ArrayList<>()).add(this);
    }

    public static void onKeyPressed(class_3675.class_306 key) {
        for (class_304 binding : KEY_TO_BINDINGS.getOrDefault(key, List.of())) {
            binding.timesPressed++;
        }
    }

    public static void setKeyPressed(class_3675.class_306 key, boolean pressed) {
        for (class_304 binding : KEY_TO_BINDINGS.getOrDefault(key, List.of())) {
            binding.pressed = pressed;
        }
    }

    public static void unpressAll() {
        for (class_304 binding : ALL) {
            binding.pressed = false;
            binding.timesPressed = 0;
        }
    }

    public static void method_1426() {
        KEY_TO_BINDINGS.clear();
        for (class_304 binding : ALL) {
            KEY_TO_BINDINGS.computeIfAbsent(binding.boundKey, key -> new ArrayList<>()).add(binding);
        }
    }

    public boolean isPressed() {
        return this.pressed;
    }

    public boolean wasPressed() {
        if (this.timesPressed == 0) {
            return false;
        }
        this.timesPressed--;
        return true;
    }

    public boolean matchesKey(class_11908 input) {
        if (input.comp_4795() == class_3675.field_16237.getCode()) {
            return this.boundKey.getCategory() == class_3675.Type.SCANCODE && this.boundKey.getCode() == input.comp_4796();
        }
        return this.boundKey.getCategory() == class_3675.Type.KEYSYM && this.boundKey.getCode() == input.comp_4795();
    }

    public String getTranslationKey() {
        return this.translationKey;
    }

    public class_3675.class_306 method_1429() {
        return this.defaultKey;
    }

    public void method_1422(class_3675.class_306 boundKey) {
        this.boundKey = boundKey;
    }

    public class_2561 method_16007() {
        return this.boundKey.getLocalizedText();
    }
}
