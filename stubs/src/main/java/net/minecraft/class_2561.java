package net.minecraft;

/** Stand-in for Minecraft's Text (class_2561): a plain string with a style. */
public interface class_2561 {
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    // Text.of: a literal text, empty for null as the game does.
    static class_2561 method_30163(String string) {
        return method_43470(string == null ? "" : string);
    }

    String getString();

    class_2583 method_10866();
}
