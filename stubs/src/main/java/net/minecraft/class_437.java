package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's Screen (class_437): a titled screen with its widgets, sized to the GUI-scaled window. */
public abstract class class_437 implements class_364 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;
    private boolean initialized;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    // Opening the screen: the first time it builds its widgets, later it only takes the new size.
    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        if (!this.initialized) {
            this.method_25426();
        }
        this.initialized = true;
    }

    // A resize, as the game's: the new size, the widgets and the focus dropped, and the widgets built anew.
    public void method_25410(class_310 client, int width, int height) {
        this.field_22789 = width;
        this.field_22790 = height;
        this.children.clear();
        this.setFocused(null);
        this.method_25426();
    }

    protected void method_25426() {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        for (class_364 child : this.children) {
            if (child instanceof class_339 widget) {
                widget.method_25394(context, mouseX, mouseY, deltaTicks);
            }
        }
    }

    public void method_25419() {
        this.field_22787.method_1507(null);
    }

    public void method_25432() {
    }

    protected <T extends class_364> T method_37063(T drawableElement) {
        this.children.add(drawableElement);
        return drawableElement;
    }

    public class_364 method_25399() {
        return this.focused;
    }

    public void setFocused(class_364 focused) {
        if (this.focused != null) {
            this.focused.setFocused(false);
        }
        this.focused = focused;
        if (focused != null) {
            focused.setFocused(true);
        }
    }

    // A click goes to the first widget under the cursor; the widget that takes it gets the focus.
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (class_364 child : List.copyOf(this.children)) {
            if (child.method_25405(mouseX, mouseY) && child.mouseClicked(mouseX, mouseY, button)) {
                this.setFocused(child);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Escape always closes here and Tab or arrow keys never move the focus, unlike the game's
        // Screen.
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            this.method_25419();
            return true;
        }
        return this.focused != null && this.focused.method_25404(input);
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        return this.focused != null && this.focused.charTyped(chr, modifiers);
    }
}
