package net.minecraft;

/** Stand-in for Minecraft's KeyInput (class_11908): one key event as GLFW reports it. */
public record class_11908(int key, int scancode, int modifiers) {
}
