/*
 * A button whose own text is always empty and whose method_75752 override draws only the current
 * mode's 16×16 icon. The mode is read from the supplier on each draw, so the icon follows mode
 * changes without rebuilding the widget. The button also times how long the mouse stays over it,
 * so a caller can show the mode's description after HOVER_TEXT_DELAY_MS at half scale. The timer
 * only starts and resets inside updateHoverState, so that method must keep being called.
 */
package hu.velrerix;

import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;

@Environment(EnvType.CLIENT)
public final class SortModeButtonWidget extends class_4185 {
    private static final int ICON_SIZE = 16;
    private static final int ICON_PADDING = 2;
    private static final long HOVER_TEXT_DELAY_MS = 1_000L;
    private static final float HOVER_TEXT_SCALE = 0.5F;

    private final Supplier<SortMode> modeSupplier;
    /**
     * -1 means not hovering; otherwise it holds the method_658 value from when hovering began.
     */
    private long hoverStartTimeMs = -1L;

    public SortModeButtonWidget(int x, int y, int width, int height, Supplier<SortMode> modeSupplier, class_4185.class_4241 onPress) {
        // The supplier is read here, before the field is set, so it must already return a mode.
        super(x, y, width, height, getDisplayMessage(modeSupplier.get()), onPress, field_40754);
        this.modeSupplier = modeSupplier;
    }

    public void refreshMessage() {
        method_25355(getDisplayMessage(modeSupplier.get()));
    }

    @Override
    protected void method_75752(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        renderOverlayIcon(context);
    }

    public void renderOverlayIcon(class_332 context) {
        class_2960 texture = class_2960.method_60655("velrerix", modeSupplier.get().texturePath());
        // Centers the icon but keeps it at least 2 pixels from the top-left edge. A 20-wide button
        // gives (20 - 16) / 2 = 2, and a 16-wide one gives max(2, 0) = 2.
        int iconX = method_46426() + Math.max(ICON_PADDING, (method_25368() - ICON_SIZE) / 2);
        int iconY = method_46427() + Math.max(ICON_PADDING, (method_25364() - ICON_SIZE) / 2);

        context.method_25290(class_10799.field_56883, texture, iconX, iconY, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
    }

    /**
     * Resets the timer when the mode has no description or the mouse is outside. It starts the
     * timer only on the first hovered call, so repeated calls keep the original start time.
     */
    public void updateHoverState(int mouseX, int mouseY) {
        if (modeSupplier.get().hoverDescription().isBlank()) {
            hoverStartTimeMs = -1L;
            return;
        }

        if (!method_25405(mouseX, mouseY)) {
            hoverStartTimeMs = -1L;
            return;
        }

        if (hoverStartTimeMs < 0L) {
            hoverStartTimeMs = class_156.method_658();
        }
    }

    public boolean shouldShowHoverDescription() {
        // True once method_658 has advanced by at least HOVER_TEXT_DELAY_MS since hovering began;
        // false while not hovering.
        return hoverStartTimeMs >= 0L && class_156.method_658() - hoverStartTimeMs >= HOVER_TEXT_DELAY_MS;
    }

    public String hoverDescription() {
        return modeSupplier.get().hoverDescription();
    }

    public float hoverTextScale() {
        return HOVER_TEXT_SCALE;
    }

    private static class_2561 getDisplayMessage(SortMode mode) {
        return class_2561.method_30163("");
    }
}
