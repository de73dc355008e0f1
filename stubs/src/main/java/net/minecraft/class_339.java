/*
 * Keeps a widget's bounds, message and focus, handing drawing to renderWidget and in-bounds left
 * clicks to onClick when the flags allow.
 */
package net.minecraft;

/** Stand-in for Minecraft's ClickableWidget (class_339): a widget's bounds, message and state. */
public abstract class class_339 implements class_364 {
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private int x;
    private int y;
    private final int width;
    private final int height;
    private class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        if (this.field_22764) {
            this.renderWidget(context, mouseX, mouseY, deltaTicks);
        }
    }

    protected abstract void renderWidget(class_332 context, int mouseX, int mouseY, float deltaTicks);

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // No click sound plays before onClick here, unlike the game's ClickableWidget.
        if (this.field_22763 && this.field_22764 && button == 0 && this.method_25405(mouseX, mouseY)) {
            this.onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return this.field_22763 && this.field_22764 && mouseX >= this.x && mouseY >= this.y
            && mouseX < this.x + this.width && mouseY < this.y + this.height;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return this.focused;
    }

    public int method_46426() {
        return this.x;
    }

    public int method_46427() {
        return this.y;
    }

    public int method_25368() {
        return this.width;
    }

    public int method_25364() {
        return this.height;
    }

    public void method_48229(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return this.message;
    }
}
