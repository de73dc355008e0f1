package net.minecraft;

/** Stand-in for Minecraft's TextRenderer (class_327): plain widths of 6 per character, 9 high. */
public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }
}
