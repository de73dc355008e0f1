/*
 * A button drawn as a flat grey box with its message centred, running its class_4241 when clicked.
 */
package net.minecraft;

import java.util.function.Supplier;

/** Stand-in for Minecraft's ButtonWidget (class_4185): a button with a plain background and its message. */
public class class_4185 extends class_339 {
    protected static final class_7841 field_40754 = Supplier::get;
    private final class_4241 onPress;

    /**
     * The narration supplier is ignored here, while the game's ButtonWidget keeps it for
     * narration.
     */
    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 narrationSupplier) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    public void onPress() {
        this.onPress.onPress(this);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        this.onPress();
    }

    @Override
    protected void renderWidget(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // This is a flat fill, not the game's textured button sprites.
        int color = !this.field_22763 ? 0xFF3C3C3C : this.method_25405(mouseX, mouseY) ? 0xFF8C8C8C : 0xFF6C6C6C;
        context.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + this.method_25368(),
            this.method_46427() + this.method_25364(), color);
        this.method_75752(context, mouseX, mouseY, deltaTicks);
    }

    // Draws what the button shows over its background: its message, centred.
    protected void method_75752(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_27534(class_310.method_1551().field_1772, this.method_25369(), this.method_46426() + this.method_25368() / 2,
            this.method_46427() + (this.method_25364() - 8) / 2, this.field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /** Stand-in for ButtonWidget.PressAction. */
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** Stand-in for ButtonWidget.NarrationSupplier. */
    public interface class_7841 {
        class_5250 createNarrationMessage(Supplier<class_5250> textSupplier);
    }

    /** Stand-in for ButtonWidget.Builder. */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(this.x, this.y, this.width, this.height, this.message, this.onPress, field_40754);
        }
    }
}
