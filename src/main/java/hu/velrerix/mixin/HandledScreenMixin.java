/*
 * Adds four things to every class_465 screen: overlays drawn on its slots, edits made by clicking
 * slots in editor mode, limits on which items can go into painted slots, and sort modes cycled
 * with Alt and the scroll wheel. After each slot is drawn, four overlays follow in a fixed order,
 * so later ones paint over earlier ones. Clicks are turned into paint or erase edits, or are
 * cancelled when the cursor stack does not fit a painted slot. All mode and paint state lives in
 * VelreRixClient; this mixin reads only the screen's position fields and the handler's slot list.
 */
package hu.velrerix.mixin;

import hu.velrerix.ContainerTransferHelper;
import hu.velrerix.EditorCategory;
import hu.velrerix.InventorySorter;
import hu.velrerix.ItemSpriteAverageColorCache;
import hu.velrerix.VelreRixClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_476;
import net.minecraft.class_481;
import net.minecraft.class_490;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class HandledScreenMixin<T extends class_1703> {
    /**
     * The top byte 0xBF is alpha, which makes the category icon white at about 75% opacity (191 of
     * 255).
     */
    private static final int SORT_EM_ALL_LITE_PAINTED_SLOT_ICON_COLOR = 0xBFFFFFFF;
    /**
     * -1 is 0xFFFFFFFF, which is opaque white.
     */
    private static final int SORT_EM_ALL_LITE_HOVER_HIGHLIGHT_COLOR = -1;
    /**
     * The marker is a 6x6 square whose corner sits 4 pixels right of and 5 pixels above the
     * cursor.
     */
    private static final int SORT_EM_ALL_LITE_AVERAGE_COLOR_MARKER_SIZE = 6;
    private static final int SORT_EM_ALL_LITE_AVERAGE_COLOR_MARKER_X_OFFSET = 4;
    private static final int SORT_EM_ALL_LITE_AVERAGE_COLOR_MARKER_Y_OFFSET = -5;

    private static final class_2960 SORT_EM_ALL_LITE_HOVER_HIGHLIGHT_TEXTURE =
            class_2960.method_60655("velrerix", "textures/gui/highlight.png");

    /**
     * Added to a slot's x in velreRix$isMouseOverSlot to turn the slot's relative position into
     * screen coordinates.
     */
    @Shadow
    protected int field_2776;

    /**
     * Added to a slot's y in velreRix$isMouseOverSlot, in the same way as field_2776.
     */
    @Shadow
    protected int field_2800;

    /**
     * Used as the exclusive upper bound for the offhand slot's x when deciding whether the
     * creative inventory tab is visible.
     */
    @Shadow
    protected int field_2792;

    @Shadow
    protected int field_2779;

    /**
     * Returns the handler; every slot scan below walks its field_7761 list.
     */
    @Shadow
    public abstract T method_17577();

    /**
     * Runs at the tail of each per-slot draw. It first draws the category icon for a painted slot,
     * over the full 16x16 slot area, and then the three other overlays.
     */
    @Inject(method = "method_2385", at = @At("TAIL"))
    private void velreRix$drawPaintedSlotOverlay(class_332 context, class_1735 slot, int mouseX, int mouseY, CallbackInfo ci) {
        if (slot != null && VelreRixClient.shouldRenderPaintedSlotOverlays()) {
            // Painted categories are keyed by field_7874, the same id the click hook passes to
            // velreRix$applyEditorAction.
            EditorCategory category = VelreRixClient.getPaintedSlotCategory(slot.field_7874);
            if (category != null) {
                class_2960 texture = class_2960.method_60655("velrerix", category.texturePath());
                context.method_25291(
                        class_10799.field_56883,
                        texture,
                        slot.field_7873,
                        slot.field_7872,
                        0.0f,
                        0.0f,
                        16,
                        16,
                        16,
                        16,
                        SORT_EM_ALL_LITE_PAINTED_SLOT_ICON_COLOR
                );
            }
        }
        // These three run even when no icon was drawn; each one checks its own conditions.
        velreRix$drawSimilarItemHoverOverlay(context, slot, mouseX, mouseY);
        velreRix$drawPredictedTargetOverlay(context, slot, mouseX, mouseY);
        velreRix$drawAverageColorCursorMarker(context, slot, mouseX, mouseY);
    }

    @Inject(method = "method_2383(Lnet/minecraft/class_1735;IILnet/minecraft/class_1713;)V", at = @At("HEAD"), cancellable = true)
    private void velreRix$blockInventoryClicks(class_1735 slot, int slotId, int button, class_1713 actionType, CallbackInfo ci) {
        // Editor clicks apply only when a category is selected or the eraser is on; otherwise the
        // click falls through to the category check.
        if (VelreRixClient.isEditorModeEnabled() && (VelreRixClient.hasSelectedEditorCategory() || VelreRixClient.isEraserEnabled())) {
            // A null slot lets the vanilla click go ahead and also skips the category check,
            // because this branch returns.
            if (slot == null) {
                return;
            }

            // In class_490 every slot click becomes a paint or erase edit, and the vanilla click
            // is cancelled.
            if ((Object) this instanceof class_490) {
                velreRix$applyEditorAction(slot.field_7874);
                ci.cancel();
                return;
            }

            // In class_481, only clicks made while the inventory tab is visible are turned into
            // edits. Clicks on other tabs run normally.
            if ((Object) this instanceof class_481 && velreRix$isCreativeInventoryTabVisible()) {
                velreRix$applyEditorAction(slot.field_7874);
                ci.cancel();
            }
            // Returning here means painted-slot limits are never enforced while editor mode is
            // active.
            return;
        }

        velreRix$enforceSlotCategory(slot, ci);
    }

    /**
     * Cancels the click only if all of these hold: the id is non-negative, overlays are shown, the
     * screen is class_490 or the visible creative inventory tab, the slot is painted, the cursor
     * holds a stack, and the slot rejects that stack. With an empty cursor, items can always be
     * taken out of painted slots.
     */
    private void velreRix$enforceSlotCategory(class_1735 slot, CallbackInfo ci) {
        if (slot == null || slot.field_7874 < 0) {
            return;
        }

        if (!VelreRixClient.shouldRenderPaintedSlotOverlays()) {
            return;
        }

        if (!((Object) this instanceof class_490) && !((Object) this instanceof class_481 && velreRix$isCreativeInventoryTabVisible())) {
            return;
        }

        if (!VelreRixClient.hasPaintedSlotCategory(slot.field_7874)) {
            return;
        }

        class_1799 cursorStack = this.method_17577().method_34255();
        if (cursorStack.method_7960()) {
            return;
        }

        if (!VelreRixClient.slotAcceptsItem(slot.field_7874, cursorStack)) {
            ci.cancel();
        }
    }

    private void velreRix$applyEditorAction(int slotId) {
        // The eraser wins over a selected category, so both being on clears the slot.
        if (VelreRixClient.isEraserEnabled()) {
            VelreRixClient.clearPaintedSlot(slotId);
            return;
        }

        VelreRixClient.setPaintedSlotCategory(slotId, VelreRixClient.getSelectedEditorCategory());
    }

    // The inventory tab counts as visible when the offhand slot lies inside the screen bounds.
    private boolean velreRix$isCreativeInventoryTabVisible() {
        // Index 45 is read next, so a list of 45 or fewer slots returns false instead of throwing.
        if (this.method_17577().field_7761.size() <= 45) {
            return false;
        }

        class_1735 offhandSlot = this.method_17577().field_7761.get(45);
        // Slot coordinates are relative to the background, so they are compared against 0 and
        // against field_2792 and field_2779 as half-open ranges.
        return offhandSlot.field_7873 >= 0
                && offhandSlot.field_7873 < this.field_2792
                && offhandSlot.field_7872 >= 0
                && offhandSlot.field_7872 < this.field_2779;
    }

    /**
     * Highlights the slot being drawn when it holds a stack matching the hovered one and some
     * other visible slot matches too. With matching stacks in slots H and K and H hovered, drawing
     * H finds K and drawing K finds H, so both light up. A stack with no match anywhere else gets
     * no highlight, not even on its own slot.
     */
    private void velreRix$drawSimilarItemHoverOverlay(class_332 context, class_1735 slot, int mouseX, int mouseY) {
        if (!VelreRixClient.isHighlightSimilarItemsOnHoverEnabled() || slot == null || !velreRix$isVisibleSlot(slot)) {
            return;
        }

        class_1799 hoveredStack = velreRix$getHoveredStack(mouseX, mouseY);
        if (hoveredStack.method_7960()) {
            return;
        }

        if (!velreRix$hasMatchingVisibleStackElsewhere(hoveredStack, slot)) {
            return;
        }

        // Matching uses class_1799.method_31577, both here and in
        // velreRix$hasMatchingVisibleStackElsewhere.
        if (!class_1799.method_31577(slot.method_7677(), hoveredStack)) {
            return;
        }

        context.method_25291(
                class_10799.field_56883,
                SORT_EM_ALL_LITE_HOVER_HIGHLIGHT_TEXTURE,
                slot.field_7873,
                slot.field_7872,
                0.0f,
                0.0f,
                16,
                16,
                16,
                16,
                SORT_EM_ALL_LITE_HOVER_HIGHLIGHT_COLOR
        );
    }

    /**
     * Returns the stack of the first visible slot under the mouse that is not empty. Otherwise it
     * returns class_1799.field_8037, and the caller stops when method_7960 is true.
     */
    private class_1799 velreRix$getHoveredStack(int mouseX, int mouseY) {
        for (class_1735 candidate : this.method_17577().field_7761) {
            if (!velreRix$isVisibleSlot(candidate) || !velreRix$isMouseOverSlot(candidate, mouseX, mouseY)) {
                continue;
            }

            class_1799 stack = candidate.method_7677();
            if (!stack.method_7960()) {
                return stack;
            }
        }

        return class_1799.field_8037;
    }

    private boolean velreRix$hasMatchingVisibleStackElsewhere(class_1799 hoveredStack, class_1735 currentSlot) {
        for (class_1735 candidate : this.method_17577().field_7761) {
            // The slot is skipped by id rather than by reference, so only the slot being drawn is
            // left out.
            if (!velreRix$isVisibleSlot(candidate) || candidate.field_7874 == currentSlot.field_7874) {
                continue;
            }

            if (class_1799.method_31577(candidate.method_7677(), hoveredStack)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A negative x or y is treated as a hidden slot, for example a slot on a creative tab that is
     * not shown.
     */
    private boolean velreRix$isVisibleSlot(class_1735 slot) {
        return slot != null && slot.field_7873 >= 0 && slot.field_7872 >= 0;
    }

    private boolean velreRix$isMouseOverSlot(class_1735 slot, int mouseX, int mouseY) {
        int slotScreenX = this.field_2776 + slot.field_7873;
        int slotScreenY = this.field_2800 + slot.field_7872;
        // The hit box is 16x16 and half-open. With field_2776 = 100 and slot x = 8, mouse x from
        // 108 to 123 counts as over the slot.
        return mouseX >= slotScreenX && mouseX < slotScreenX + 16 && mouseY >= slotScreenY && mouseY < slotScreenY + 16;
    }

    /**
     * Draws a ghost of the hovered stack into the empty slot where that stack is predicted to go.
     * The drawn slot must be exactly that target.
     */
    private void velreRix$drawPredictedTargetOverlay(class_332 context, class_1735 slot, int mouseX, int mouseY) {
        if (!VelreRixClient.isShowWhereTheItemsWillGoEnabled() || slot == null || !velreRix$isVisibleSlot(slot)) {
            return;
        }

        class_1735 hoveredSlot = velreRix$getHoveredVisibleSlot(mouseX, mouseY);
        if (hoveredSlot == null || hoveredSlot.method_7677().method_7960()) {
            return;
        }

        int targetSlotId = velreRix$predictTargetSlotId(hoveredSlot.field_7874);
        // -1 means there is no prediction, and a target equal to the source means the stack would
        // not move. Both cases draw nothing.
        if (targetSlotId == -1 || targetSlotId == hoveredSlot.field_7874 || slot.field_7874 != targetSlotId) {
            return;
        }

        // The ghost appears only in an empty target, so it never covers a real item.
        if (!slot.method_7677().method_7960()) {
            return;
        }

        context.method_51427(hoveredSlot.method_7677(), slot.field_7873, slot.field_7872);
    }

    /**
     * Acts only while drawing the slot under the cursor that holds a stack. It skips stacks for
     * which the cache has no color.
     */
    private void velreRix$drawAverageColorCursorMarker(class_332 context, class_1735 slot, int mouseX, int mouseY) {
        if (slot == null || slot.method_7677().method_7960() || !velreRix$isMouseOverSlot(slot, mouseX, mouseY)) {
            return;
        }

        Integer averageColor = ItemSpriteAverageColorCache.getAverageColor(slot.method_7677());
        if (averageColor == null) {
            return;
        }

        // Slots are drawn with the matrix moved to the background's corner.
        int markerX = mouseX - this.field_2776 + SORT_EM_ALL_LITE_AVERAGE_COLOR_MARKER_X_OFFSET;
        int markerY = mouseY - this.field_2800 + SORT_EM_ALL_LITE_AVERAGE_COLOR_MARKER_Y_OFFSET;
        // Draws a 6x6 black square with a 4x4 fill inside it, leaving a one-pixel border. With
        // mouse (150, 80), field_2776 = 100 and field_2800 = 50, markerX = 54 and markerY = 25.
        // The outer square spans 54 to 60 by 25 to 31, and the inner one 55 to 59 by 26 to 30.
        context.method_25294(
                markerX,
                markerY,
                markerX + SORT_EM_ALL_LITE_AVERAGE_COLOR_MARKER_SIZE,
                markerY + SORT_EM_ALL_LITE_AVERAGE_COLOR_MARKER_SIZE,
                0xFF000000
        );
        // Setting the top byte makes the fill fully opaque whatever alpha the cached color holds.
        context.method_25294(
                markerX + 1,
                markerY + 1,
                markerX + SORT_EM_ALL_LITE_AVERAGE_COLOR_MARKER_SIZE - 1,
                markerY + SORT_EM_ALL_LITE_AVERAGE_COLOR_MARKER_SIZE - 1,
                0xFF000000 | averageColor
        );
    }

    /**
     * Unlike velreRix$getHoveredStack, this returns the slot even when it is empty; the caller
     * checks for that.
     */
    private class_1735 velreRix$getHoveredVisibleSlot(int mouseX, int mouseY) {
        for (class_1735 candidate : this.method_17577().field_7761) {
            if (velreRix$isVisibleSlot(candidate) && velreRix$isMouseOverSlot(candidate, mouseX, mouseY)) {
                return candidate;
            }
        }

        return null;
    }

    private int velreRix$predictTargetSlotId(int sourceSlotId) {
        // Container screens use ContainerTransferHelper with the container transfer mode. Player
        // and creative screens use InventorySorter with the sort mode. Any other screen gets -1.
        if ((Object) this instanceof class_476 && this.method_17577() instanceof class_1707 handler) {
            return ContainerTransferHelper.predictTransferTargetSlot(
                    handler,
                    VelreRixClient.getContainerTransferMode(),
                    sourceSlotId
            );
        }

        // The creative screen's handler shows the player's own slots under the same ids.
        if (!((Object) this instanceof class_490) && !((Object) this instanceof class_481)) {
            return -1;
        }

        // Creative tabs other than the inventory tab have no prediction.
        if ((Object) this instanceof class_481 && !velreRix$isCreativeInventoryTabVisible()) {
            return -1;
        }

        return InventorySorter.predictTargetSlot(
                class_310.method_1551().field_1724.field_7498,
                VelreRixClient.getSortMode(),
                sourceSlotId
        );
    }

    /**
     * At the head of method_25432 on class_490 or class_481, drops transient paint and turns
     * editor mode off, so neither carries over to the next screen.
     */
    @Inject(method = "method_25432", at = @At("HEAD"))
    private void velreRix$clearTransientPaintWhenClosed(CallbackInfo ci) {
        if ((Object) this instanceof class_490 || (Object) this instanceof class_481) {
            VelreRixClient.clearTransientPaintedSlots();
            VelreRixClient.disableEditorMode();
        }
    }

    @Inject(method = "method_25401", at = @At("HEAD"), cancellable = true)
    private void velreRix$cycleModesWithScroll(
            double mouseX,
            double mouseY,
            double horizontalAmount,
            double verticalAmount,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Horizontal-only scrolling has a zero vertical amount and is left alone.
        if (verticalAmount == 0.0d) {
            return;
        }

        // The method's parameters carry no modifier state, so both Alt keys are read directly from
        // the window through GLFW.
        long windowHandle = class_310.method_1551().method_22683().method_4490();
        boolean altDown = GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;
        if (!altDown) {
            return;
        }

        // While typing into a text field, Alt plus scroll keeps its normal behaviour.
        if (VelreRixClient.isTypingIntoTextField()) {
            return;
        }

        if ((Object) this instanceof class_476) {
            // Scrolling up (positive) steps backward and scrolling down steps forward. The player
            // inventory branch below uses the same mapping.
            if (verticalAmount > 0.0d) {
                VelreRixClient.cycleContainerSortModeBackward();
            } else {
                VelreRixClient.cycleContainerSortMode();
            }
            cir.setReturnValue(true);
            return;
        }

        // On a creative tab other than inventory, neither branch applies and the scroll goes
        // through unchanged.
        if (((Object) this instanceof class_490)
                || ((Object) this instanceof class_481 && velreRix$isCreativeInventoryTabVisible())) {
            if (verticalAmount > 0.0d) {
                VelreRixClient.cycleSortModeBackward();
            } else {
                VelreRixClient.cycleSortMode();
            }
            cir.setReturnValue(true);
        }
    }
}
