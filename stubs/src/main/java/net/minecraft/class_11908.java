package net.minecraft;

/**
 * Stand-in for Minecraft's KeyInput (class_11908): one key event as GLFW reports it (key, scancode, modifiers), its
 * components under generated names, as the game has them at run time.
 */
public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
}
