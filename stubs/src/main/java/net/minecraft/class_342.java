/*
 * Has no cursor: typed characters are appended and Backspace drops the last one, where the game's
 * field edits at its cursor.
 */
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's TextFieldWidget (class_342): a one-line text field that takes typed characters. */
public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        this.setText(this.text);
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!this.isFocused() || chr < ' ' || chr == 127) {
            return false;
        }
        this.setText(this.text + chr);
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (!this.isFocused() || input.comp_4795() != GLFW.GLFW_KEY_BACKSPACE || this.text.isEmpty()) {
            return false;
        }
        this.text = this.text.substring(0, this.text.length() - 1);
        return true;
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_25303(class_310.method_1551().field_1772, this.text, this.method_46426(),
            this.method_46427() + (this.method_25364() - 8) / 2, 0xFFE0E0E0);
    }
}
