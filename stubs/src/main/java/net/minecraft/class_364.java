/*
 * By default, events are ignored and boolean handlers return false.
 */
package net.minecraft;

/** Stand-in for Minecraft's Element (class_364): something on a screen that takes input. */
public interface class_364 {
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default void mouseMoved(double mouseX, double mouseY) {
    }

    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    default boolean method_25404(class_11908 input) {
        return false;
    }

    default boolean charTyped(char chr, int modifiers) {
        return false;
    }

    default boolean method_25405(double mouseX, double mouseY) {
        return false;
    }

    default void setFocused(boolean focused) {
    }
}
