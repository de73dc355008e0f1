package net.minecraft;

/** Stand-in for Minecraft's ScreenTexts (class_5244): shared screen texts. */
public final class class_5244 {
    public static final class_2561 field_39003 = class_2561.method_43470("");

    private class_5244() {
    }
}
