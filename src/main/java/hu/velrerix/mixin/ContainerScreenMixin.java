/*
 * Adds three mod buttons beside generic container screens. One sorts the container with the
 * current sort mode, one cycles that mode, and one cycles the transfer mode. The buttons are
 * created once the screen's init has finished, stacked in a column just right of the area given by
 * the shadowed fields. Render then draws the sort button's own background and label over the
 * finished screen and updates the hover state of the other two. Each button's small scaled hover
 * label appears after a one-second hover for the sort button, or whenever a widget reports that it
 * should show.
 */
package hu.velrerix.mixin;

import hu.velrerix.ContainerIconButtonWidget;
import hu.velrerix.ContainerInventorySorter;
import hu.velrerix.ContainerSortModeButtonWidget;
import hu.velrerix.ModButtonTextureRenderer;
import hu.velrerix.UiRenderHelper;
import hu.velrerix.VelreRixClient;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_476;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// GenericContainerScreen (class_476) has no init of its own, so the chest buttons are added from HandledScreen's.
@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class ContainerScreenMixin extends class_437 {
    private static final int BUTTON_SIZE = 20;
    private static final int BUTTON_SPACING = 2;
    private static final int HOVER_TEXT_Y_OFFSET = 10;
    /**
     * The time in milliseconds the pointer must stay on the sort button before its "sort" label
     * appears.
     */
    private static final long BUTTON_HOVER_TEXT_DELAY_MS = 1000L;

    @Shadow
    protected int field_2776;

    @Shadow
    protected int field_2800;

    @Shadow
    protected int field_2792;

    @Unique
    private class_4185 velreRix$containerSortButton;
    @Unique
    private ContainerSortModeButtonWidget velreRix$containerModeButton;
    @Unique
    private ContainerIconButtonWidget velreRix$transferModeButton;
    /**
     * -1 while the pointer is off the sort button; otherwise the class_156.method_658 time at
     * which hovering began.
     */
    @Unique
    private long velreRix$containerSortButtonHoverStartTimeMs = -1L;

    protected ContainerScreenMixin(class_2561 title) {
        super(title);
    }

    @Shadow
    public abstract class_1703 method_17577();

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void velreRix$addContainerButtons(CallbackInfo ci) {
        // The injection runs for every class_465 screen, so only class_476 screens get the
        // buttons. The sort action's cast of the handler to class_1707 depends on this check.
        if (!((Object) this instanceof class_476)) {
            return;
        }

        // For example, with field_2776 = 100 and field_2792 = 176 the column starts at x = 278.
        // The buttons sit at field_2800, field_2800 + 22 and field_2800 + 44.
        int buttonX = this.field_2776 + this.field_2792 + BUTTON_SPACING;
        int buttonY = this.field_2800;
        // The sort mode is read when the button is clicked, not when it is built, so a later mode
        // change takes effect.
        this.velreRix$containerSortButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("S"),
                        button -> ContainerInventorySorter.sort((class_1707) this.method_17577(), VelreRixClient.getContainerSortMode()))
                .method_46434(buttonX, buttonY, BUTTON_SIZE, BUTTON_SIZE)
                .method_46431());
        this.velreRix$containerModeButton = this.method_37063(new ContainerSortModeButtonWidget(
                buttonX,
                buttonY + BUTTON_SIZE + BUTTON_SPACING,
                BUTTON_SIZE,
                BUTTON_SIZE,
                VelreRixClient::getContainerSortMode,
                button -> VelreRixClient.cycleContainerSortMode()
        ));
        // Both suppliers recompute from the current transfer mode, so the icon and hover text
        // follow each click that advances the mode.
        this.velreRix$transferModeButton = this.method_37063(new ContainerIconButtonWidget(
                buttonX,
                buttonY + 2 * (BUTTON_SIZE + BUTTON_SPACING),
                BUTTON_SIZE,
                BUTTON_SIZE,
                () -> class_2960.method_60655("velrerix", VelreRixClient.getContainerTransferMode().texturePath()),
                () -> "transfer: " + VelreRixClient.getContainerTransferMode().name().toLowerCase(Locale.ROOT),
                button -> VelreRixClient.setContainerTransferMode(VelreRixClient.getContainerTransferMode().next())
        ));
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void velreRix$renderContainerButtons(class_332 context, int mouseX, int mouseY, float deltaTicks, CallbackInfo ci) {
        // Render can run before this init has created the buttons. All three fields are set
        // together, so checking one is enough.
        if (!((Object) this instanceof class_476) || this.velreRix$containerSortButton == null) {
            return;
        }

        ModButtonTextureRenderer.drawButtonBackground(context, this.velreRix$containerSortButton, mouseX, mouseY);
        ModButtonTextureRenderer.drawCenteredButtonText(context, this.field_22793, this.velreRix$containerSortButton);
        this.velreRix$containerModeButton.updateHoverState(mouseX, mouseY);
        this.velreRix$transferModeButton.updateHoverState(mouseX, mouseY);

        // The start time is taken on the first frame over the button and kept while the pointer
        // stays there; moving off resets it. For example, hovering from 5000 ms shows the label
        // from 6000 ms on.
        if (this.velreRix$containerSortButton.method_25405(mouseX, mouseY)) {
            if (this.velreRix$containerSortButtonHoverStartTimeMs < 0L) {
                this.velreRix$containerSortButtonHoverStartTimeMs = class_156.method_658();
            }
        } else {
            this.velreRix$containerSortButtonHoverStartTimeMs = -1L;
        }

        if (this.velreRix$containerSortButtonHoverStartTimeMs >= 0L
                && class_156.method_658() - this.velreRix$containerSortButtonHoverStartTimeMs >= BUTTON_HOVER_TEXT_DELAY_MS) {
            velreRix$drawHoverText(context, this.velreRix$containerSortButton, "sort", 0.5F);
        }
        if (this.velreRix$containerModeButton.shouldShowHoverDescription()) {
            velreRix$drawHoverText(context, this.velreRix$containerModeButton, this.velreRix$containerModeButton.hoverDescription(), this.velreRix$containerModeButton.hoverTextScale());
        }
        if (this.velreRix$transferModeButton.shouldShowHoverDescription()) {
            velreRix$drawHoverText(context, this.velreRix$transferModeButton, this.velreRix$transferModeButton.hoverDescription(), this.velreRix$transferModeButton.hoverTextScale());
        }
    }

    @Unique
    private void velreRix$drawHoverText(class_332 context, class_4185 button, String hoverText, float scale) {
        int textWidth = this.field_22793.method_1727(hoverText);
        // The centre and top are divided by scale because drawScaledSmallLabel scales the matrix
        // before drawing. The text width is already in scaled units, so it is not divided. For
        // example, a button at 278 of width 20, with scale 0.5 and text width 20, gives 288 / 0.5
        // - 10 = 566, which lands at 283 on screen, centred on 288.
        int textX = Math.round((button.method_46426() + button.method_25368() / 2.0F) / scale - textWidth / 2.0F);
        int textY = Math.round((button.method_46427() - HOVER_TEXT_Y_OFFSET) / scale);
        // -1 is 0xFFFFFFFF as ARGB: opaque white.
        UiRenderHelper.drawScaledSmallLabel(context, this.field_22793, hoverText, textX, textY, scale, -1);
    }
}
