/*
 * Draws a 16-pixel texture from a supplier, centered in the button, and tracks how long the mouse
 * has rested on it so the caller can show a half-scale description after one second. The caller
 * must call updateHoverState each frame with the mouse position. shouldShowHoverDescription then
 * reads the stored start time, and hoverDescription and hoverTextScale supply the text and its
 * scale.
 */
package hu.velrerix;

import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_5244;

/**
 * Icon-only button with a centered texture and a delayed, scaled hover description.
 */
@Environment(EnvType.CLIENT)
public final class ContainerIconButtonWidget extends class_4185 {
    private static final int ICON_SIZE = 16;
    private static final long HOVER_TEXT_DELAY_MS = 1_000L;
    private static final float HOVER_TEXT_SCALE = 0.50F;

    private final Supplier<class_2960> textureSupplier;
    private final Supplier<String> hoverTextSupplier;
    /**
     * Start of the current hover, taken from class_156.method_658, or -1 while not hovering;
     * shouldShowHoverDescription tests for this -1.
     */
    private long hoverStartTimeMs = -1L;

    public ContainerIconButtonWidget(
            int x,
            int y,
            int width,
            int height,
            Supplier<class_2960> textureSupplier,
            Supplier<String> hoverTextSupplier,
            class_4185.class_4241 onPress
    ) {
        super(x, y, width, height, class_5244.field_39003, onPress, field_40754);
        this.textureSupplier = textureSupplier;
        this.hoverTextSupplier = hoverTextSupplier;
    }

    @Override
    protected void method_75752(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        renderOverlayIcon(context);
    }

    public void renderOverlayIcon(class_332 context) {
        class_2960 texture = textureSupplier.get();
        // Centers the icon by halving the spare space: a 20-wide button puts it 2 pixels in, and a
        // button narrower than 16 gives a negative offset.
        int iconX = method_46426() + (method_25368() - ICON_SIZE) / 2;
        int iconY = method_46427() + (method_25364() - ICON_SIZE) / 2;
        context.method_25290(class_10799.field_56883, texture, iconX, iconY, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
    }

    public void updateHoverState(int mouseX, int mouseY) {
        String hoverText = hoverTextSupplier.get();
        // A null or blank description resets the timer, so no description is shown.
        if (hoverText == null || hoverText.isBlank()) {
            this.hoverStartTimeMs = -1L;
            return;
        }

        if (!this.method_25405(mouseX, mouseY)) {
            this.hoverStartTimeMs = -1L;
            return;
        }

        // Only the first frame of a hover sets the time, so the delay counts from when the mouse
        // entered.
        if (this.hoverStartTimeMs < 0L) {
            this.hoverStartTimeMs = class_156.method_658();
        }
    }

    public boolean shouldShowHoverDescription() {
        return this.hoverStartTimeMs >= 0L
                && class_156.method_658() - this.hoverStartTimeMs >= HOVER_TEXT_DELAY_MS;
    }

    public String hoverDescription() {
        return hoverTextSupplier.get();
    }

    public float hoverTextScale() {
        return HOVER_TEXT_SCALE;
    }
}
