package net.minecraft;

/** Stand-in for Minecraft's ScreenPos (class_8029): a position on the screen. */
public record class_8029(int comp_1193, int comp_1194) {
}
