/*
 * Adds a sorting and slot-painting toolbar to the class_490 screen. It puts a sort button and a
 * sort-mode button beside the recipe-book button position, a column of editor-category buttons
 * with clear-all, eraser and info buttons on the left, and save, list, clear and per-save-slot
 * buttons on the right, plus a hotbar toggle beside the hotbar row. Three injections at the tail
 * of method_25426 create these widgets and keep references in @Unique fields. On each method_25394
 * call, the head injection repositions buttons, reapplies visibility from VelreRixClient state and
 * updates hover timers. The tail injection then draws textures, icons, the cursor marker, delayed
 * labels, the status message and the info panel.
 */
package hu.velrerix.mixin;

import hu.velrerix.EditorButtonIcon;
import hu.velrerix.EditorCategory;
import hu.velrerix.InventorySorter;
import hu.velrerix.ModButtonTextureRenderer;
import hu.velrerix.VelreRixClient;
import hu.velrerix.SortModeButtonWidget;
import hu.velrerix.UiRenderHelper;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10260;
import net.minecraft.class_10799;
import net.minecraft.class_156;
import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_490;
import net.minecraft.class_8029;
import net.minecraft.class_9933;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Extending class_10260 lets the mixin call inherited members such as method_64509, method_37063,
 * field_2776 and field_2800 as if they were its own.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_490.class)
public abstract class InventoryScreenMixin extends class_10260<class_1723> {
    /**
     * Cached once: there is one editor button per category, stacked in this array's order, and its
     * length drives both vertical layout calculations.
     */
    private static final EditorCategory[] EDITOR_BUTTON_CATEGORIES = EditorCategory.values();
    private static final int SORT_BUTTON_SIZE = 20;
    private static final int EDITOR_BUTTON_WIDTH = 96;
    private static final int EDITOR_BUTTON_HEIGHT = 20;
    private static final int EDITOR_BUTTON_MARGIN = 4;
    private static final int EDITOR_EXTRA_BUTTON_MARGIN_TOP = 4;
    private static final int RIGHT_ACTION_BUTTON_WIDTH = 96;
    private static final int RIGHT_ACTION_BUTTON_HEIGHT = 20;
    private static final int RIGHT_ACTION_BUTTON_MARGIN = 4;
    /**
     * Offsets from field_2776 and field_2800 to the hotbar row, which
     * velreRix$updateTopButtonPositions uses to place the hotbar toggle.
     */
    private static final int HOTBAR_ROW_X_OFFSET = 8;
    private static final int HOTBAR_ROW_Y_OFFSET = 142;
    private static final int HOTBAR_TOGGLE_EXTRA_X_OFFSET = 5;
    private static final int EDITOR_ICON_SIZE = 16;
    private static final int CURSOR_MARKER_SIZE = 4;
    private static final int CURSOR_MARKER_X_OFFSET = 3;
    private static final int CURSOR_MARKER_Y_OFFSET = -4;
    private static final int MODE_HOVER_TEXT_Y_OFFSET = 10;
    /**
     * The sort and hotbar hover labels appear only after the pointer has stayed on the button this
     * long, measured on the class_156.method_658 clock.
     */
    private static final long BUTTON_HOVER_TEXT_DELAY_MS = 1000L;
    private static final int INFO_PANEL_X_OFFSET = 28;
    private static final int INFO_PANEL_Y_OFFSET = 4;
    private static final int INFO_PANEL_RIGHT_MARGIN = 6;
    private static final int VANILLA_RECIPE_BUTTON_SIZE = 20;
    private static final int BUTTON_SPACING = 2;
    private static final int BUTTON_Y_OFFSET = -1;

    /**
     * Filled together in velreRix$addEditorButtons, so index i of this list and of
     * velreRix$editorButtonIcons refer to the same button.
     */
    @Unique
    private final List<class_4185> velreRix$editorButtons = new ArrayList<>();
    @Unique
    private final List<EditorButtonIcon> velreRix$editorButtonIcons = new ArrayList<>();
    @Unique
    private class_4185 velreRix$clearAllButton;
    @Unique
    private class_4185 velreRix$eraserButton;
    @Unique
    private class_4185 velreRix$sortButton;
    @Unique
    private SortModeButtonWidget velreRix$modeButton;
    @Unique
    private class_4185 velreRix$saveButton;
    @Unique
    private class_4185 velreRix$listButton;
    @Unique
    private class_4185 velreRix$clearSaveButton;
    /**
     * Holds one button per save-slot name that existed when velreRix$addRightActionButtons last
     * ran; later name changes show up only after method_25426 runs again.
     */
    @Unique
    private final List<class_4185> velreRix$saveSlotButtons = new ArrayList<>();
    @Unique
    private class_4185 velreRix$hotbarToggleButton;
    @Unique
    private class_4185 velreRix$editorInfoButton;
    /**
     * A value of -1 means the pointer is not on the button; otherwise it holds the clock value
     * from the first frame of the current hover.
     */
    @Unique
    private long velreRix$sortButtonHoverStartTimeMs = -1L;
    @Unique
    private long velreRix$hotbarToggleHoverStartTimeMs = -1L;

    /**
     * Java requires a constructor that calls a superclass constructor; this one forwards the
     * handler, a class_9933 built from it, the inventory and the title.
     */
    protected InventoryScreenMixin(class_1723 handler, class_1661 inventory, class_2561 title) {
        super(handler, new class_9933(handler), inventory, title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void velreRix$addSortButton(CallbackInfo ci) {
        // Called before any widget is built or any sort-mode supplier is read.
        VelreRixClient.ensureSortModeLayoutLoaded();
        class_8029 recipeBookButtonPos = this.method_64509();
        // With method_64509 at (150, 60), the sort button lands at (172, 59) and the mode button
        // at (194, 59), each 20 by 20 with a 2-pixel gap.
        int buttonX = recipeBookButtonPos.comp_1193() + VANILLA_RECIPE_BUTTON_SIZE + BUTTON_SPACING;
        int buttonY = recipeBookButtonPos.comp_1194() + BUTTON_Y_OFFSET;

        this.velreRix$sortButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("S"), this::velreRix$onSortButtonPressed)
                .method_46434(buttonX, buttonY, SORT_BUTTON_SIZE, SORT_BUTTON_SIZE)
                .method_46431());

        int modeButtonX = buttonX + SORT_BUTTON_SIZE + BUTTON_SPACING;
        // The mode widget gets VelreRixClient::getSortMode as a supplier, so it reads the current
        // mode when asked rather than a value captured here.
        this.velreRix$modeButton = this.method_37063(new SortModeButtonWidget(
                modeButtonX,
                buttonY,
                SORT_BUTTON_SIZE,
                SORT_BUTTON_SIZE,
                VelreRixClient::getSortMode,
                this::velreRix$onModeButtonPressed
        ));

        velreRix$addEditorButtons();
        // Applied at once so the editor buttons start with the right flags; the null checks inside
        // cover buttons that the other tail injections have not created yet.
        velreRix$updateEditorButtonVisibility();
    }

    /**
     * Runs before the screen's own drawing, so the positions, flags and hover timers set here are
     * already current when the tail injection draws this frame.
     */
    @Inject(method = "method_25394", at = @At("HEAD"))
    private void velreRix$refreshEditorButtons(class_332 context, int mouseX, int mouseY, float deltaTicks, CallbackInfo ci) {
        // Recomputed every frame from method_64509, field_2776 and field_2800, so the top and
        // hotbar buttons follow any change in those values after init.
        velreRix$updateTopButtonPositions();
        velreRix$updateEditorButtonVisibility();
        if (this.velreRix$modeButton != null) {
            this.velreRix$modeButton.updateHoverState(mouseX, mouseY);
        }
        velreRix$updateSortButtonHoverState(mouseX, mouseY);
        velreRix$updateHotbarToggleHoverState(mouseX, mouseY);
    }

    /**
     * Runs after the screen's own drawing, so everything here is painted on top of it.
     */
    @Inject(method = "method_25394", at = @At("TAIL"))
    private void velreRix$renderEditorIcons(class_332 context, int mouseX, int mouseY, float deltaTicks, CallbackInfo ci) {
        velreRix$renderModButtons(context, mouseX, mouseY);
        for (EditorButtonIcon icon : this.velreRix$editorButtonIcons) {
            // Icons follow their button's field_22764 flag, which is false while editor mode is
            // off.
            if (!icon.button().field_22764) {
                continue;
            }
            // The icon sits 3 pixels in from the button's right edge and is centred vertically;
            // for a button at (4, 66) sized 96 by 20 it is drawn at (81, 68).
            int iconX = icon.button().method_46426() + icon.button().method_25368() - EDITOR_ICON_SIZE - CURSOR_MARKER_X_OFFSET;
            int iconY = icon.button().method_46427() + (icon.button().method_25364() - EDITOR_ICON_SIZE) / 2;
            context.method_25290(
                    class_10799.field_56883,
                    icon.texture(),
                    iconX,
                    iconY,
                    0.0F,
                    0.0F,
                    EDITOR_ICON_SIZE,
                    EDITOR_ICON_SIZE,
                    EDITOR_ICON_SIZE,
                    EDITOR_ICON_SIZE
            );
        }

        // A coloured marker follows the pointer only while editor mode is on and a category is
        // selected, using that category's color.
        if (VelreRixClient.isEditorModeEnabled()
                && VelreRixClient.hasSelectedEditorCategory()) {
            velreRix$drawCursorMarker(context, mouseX, mouseY, VelreRixClient.getSelectedEditorCategory().color());
        }

        if (this.velreRix$modeButton != null && this.velreRix$modeButton.shouldShowHoverDescription() && this.field_22787 != null) {
            String hoverText = this.velreRix$modeButton.hoverDescription();
            float scale = this.velreRix$modeButton.hoverTextScale();
            int textWidth = this.field_22793.method_1727(hoverText);
            // Coordinates are divided by the scale and the unscaled text width is halved; for a
            // button at x 100 and width 20, scale 0.5 and text width 20, textX is 110 / 0.5 - 10 =
            // 210.
            int textX = Math.round((this.velreRix$modeButton.method_46426() + this.velreRix$modeButton.method_25368() / 2.0F) / scale - textWidth / 2.0F);
            int textY = Math.round((this.velreRix$modeButton.method_46427() - MODE_HOVER_TEXT_Y_OFFSET) / scale);
            UiRenderHelper.drawScaledSmallLabel(context, this.field_22793, hoverText, textX, textY, scale, -1);
        }

        // Unlike the mode button, the sort label is fixed text at a fixed 0.5 scale and depends
        // only on the hover timer.
        if (velreRix$shouldShowSortButtonHover()) {
            float scale = 0.5F;
            String hoverText = "sort";
            int textWidth = this.field_22793.method_1727(hoverText);
            int textX = Math.round((this.velreRix$sortButton.method_46426() + this.velreRix$sortButton.method_25368() / 2.0F) / scale - textWidth / 2.0F);
            int textY = Math.round((this.velreRix$sortButton.method_46427() - MODE_HOVER_TEXT_Y_OFFSET) / scale);
            UiRenderHelper.drawScaledSmallLabel(context, this.field_22793, hoverText, textX, textY, scale, -1);
        }

        // The text is built from the current hotbar-sorting flag each frame, so it always matches
        // the button label.
        if (velreRix$shouldShowHotbarToggleHover()) {
            float scale = 0.5F;
            String hoverText = velreRix$hotbarToggleTooltip();
            int textWidth = this.field_22793.method_1727(hoverText);
            int textX = Math.round((this.velreRix$hotbarToggleButton.method_46426() + this.velreRix$hotbarToggleButton.method_25368() / 2.0F) / scale - textWidth / 2.0F);
            int textY = Math.round((this.velreRix$hotbarToggleButton.method_46427() - MODE_HOVER_TEXT_Y_OFFSET) / scale);
            UiRenderHelper.drawScaledSmallLabel(context, this.field_22793, hoverText, textX, textY, scale, -1);
        }

        // Drawn only while getTransientStatusMessage returns non-null; it is centred on
        // field_22789 and placed 28 pixels above field_22790.
        if (this.field_22787 != null) {
            String transientMessage = VelreRixClient.getTransientStatusMessage();
            if (transientMessage != null) {
                int messageWidth = this.field_22793.method_1727(transientMessage);
                int messageX = this.field_22789 / 2 - messageWidth / 2;
                int messageY = this.field_22790 - 28;
                UiRenderHelper.drawSmallLabel(context, this.field_22793, transientMessage, messageX, messageY, -1);
            }
        }

        // The panel starts 28 pixels to the right of the info button and 4 pixels below its top
        // edge.
        if (VelreRixClient.isEditorModeEnabled()
                && VelreRixClient.isInfoPanelVisible()
                && this.velreRix$editorInfoButton != null) {
            int panelX = this.velreRix$editorInfoButton.method_46426() + this.velreRix$editorInfoButton.method_25368() + INFO_PANEL_X_OFFSET;
            // The wrap width fills the space to the right margin but never drops below 80, even if
            // the panel then runs off the right edge.
            int maxTextWidth = Math.max(80, this.field_22789 - panelX - INFO_PANEL_RIGHT_MARGIN);
            UiRenderHelper.drawWrappedTextPanel(
                    context,
                    this.field_22793,
                    VelreRixClient.getInfoPanelLines(),
                    panelX,
                    this.velreRix$editorInfoButton.method_46427() + INFO_PANEL_Y_OFFSET,
                    maxTextWidth,
                    -1
            );
        }
    }

    /**
     * Draws the background and label of every mod button in a fixed order; the left-side editor
     * buttons get left-aligned text, and all other buttons get centred text.
     */
    @Unique
    private void velreRix$renderModButtons(class_332 context, int mouseX, int mouseY) {
        ModButtonTextureRenderer.drawButtonBackground(context, this.velreRix$sortButton, mouseX, mouseY);
        ModButtonTextureRenderer.drawCenteredButtonText(context, this.field_22793, this.velreRix$sortButton);

        if (this.velreRix$modeButton != null) {
            ModButtonTextureRenderer.drawButtonBackground(context, this.velreRix$modeButton, mouseX, mouseY);
            this.velreRix$modeButton.renderOverlayIcon(context);
        }

        for (class_4185 button : this.velreRix$editorButtons) {
            ModButtonTextureRenderer.drawButtonBackground(context, button, mouseX, mouseY);
            // The text inset is 16 + 2 + 2 + 2 = 22 pixels from the button's left edge.
            ModButtonTextureRenderer.drawLeftAlignedButtonText(context, this.field_22793, button, EDITOR_ICON_SIZE + BUTTON_SPACING + BUTTON_SPACING + BUTTON_SPACING);
        }

        ModButtonTextureRenderer.drawButtonBackground(context, this.velreRix$clearAllButton, mouseX, mouseY);
        ModButtonTextureRenderer.drawCenteredButtonText(context, this.field_22793, this.velreRix$clearAllButton);

        ModButtonTextureRenderer.drawButtonBackground(context, this.velreRix$eraserButton, mouseX, mouseY);
        ModButtonTextureRenderer.drawCenteredButtonText(context, this.field_22793, this.velreRix$eraserButton);

        ModButtonTextureRenderer.drawButtonBackground(context, this.velreRix$editorInfoButton, mouseX, mouseY);
        ModButtonTextureRenderer.drawCenteredButtonText(context, this.field_22793, this.velreRix$editorInfoButton);

        ModButtonTextureRenderer.drawButtonBackground(context, this.velreRix$saveButton, mouseX, mouseY);
        ModButtonTextureRenderer.drawCenteredButtonText(context, this.field_22793, this.velreRix$saveButton);

        ModButtonTextureRenderer.drawButtonBackground(context, this.velreRix$listButton, mouseX, mouseY);
        ModButtonTextureRenderer.drawCenteredButtonText(context, this.field_22793, this.velreRix$listButton);

        ModButtonTextureRenderer.drawButtonBackground(context, this.velreRix$clearSaveButton, mouseX, mouseY);
        ModButtonTextureRenderer.drawCenteredButtonText(context, this.field_22793, this.velreRix$clearSaveButton);

        ModButtonTextureRenderer.drawButtonBackground(context, this.velreRix$hotbarToggleButton, mouseX, mouseY);
        ModButtonTextureRenderer.drawCenteredButtonText(context, this.field_22793, this.velreRix$hotbarToggleButton);

        for (class_4185 button : this.velreRix$saveSlotButtons) {
            ModButtonTextureRenderer.drawButtonBackground(context, button, mouseX, mouseY);
            ModButtonTextureRenderer.drawCenteredButtonText(context, this.field_22793, button);
        }
    }

    /**
     * Sorts using whatever mode is current at click time, passing this screen cast to class_490.
     */
    private void velreRix$onSortButtonPressed(class_4185 button) {
        InventorySorter.sortInventory((class_490) (Object) this, VelreRixClient.getSortMode());
    }

    /**
     * The mode is cycled first so that the refreshed label shows the new mode; a plain button
     * falls back to setting its message from asText.
     */
    private void velreRix$onModeButtonPressed(class_4185 button) {
        VelreRixClient.cycleSortMode();
        if (button instanceof SortModeButtonWidget modeButton) {
            modeButton.refreshMessage();
        } else {
            button.method_25355(VelreRixClient.getSortMode().asText());
        }
    }

    /**
     * The lists are cleared first so that a repeated method_25426 run tracks only the buttons it
     * just created.
     */
    private void velreRix$addEditorButtons() {
        this.velreRix$editorButtons.clear();
        this.velreRix$editorButtonIcons.clear();

        // With 5 categories, the column is 5 * 20 + 4 * 2 = 108 high; on a field_22790 of 240 it
        // starts at (240 - 108) / 2 = 66, so buttons sit at y 66, 88, 110, 132 and 154.
        int totalHeight = EDITOR_BUTTON_CATEGORIES.length * EDITOR_BUTTON_HEIGHT + (EDITOR_BUTTON_CATEGORIES.length - 1) * BUTTON_SPACING;
        // When the column is taller than field_22790 the centred start would be negative, so it is
        // clamped to the 4-pixel margin.
        int startY = Math.max(EDITOR_BUTTON_MARGIN, (this.field_22790 - totalHeight) / 2);

        for (int index = 0; index < EDITOR_BUTTON_CATEGORIES.length; index++) {
            int buttonY = startY + index * (EDITOR_BUTTON_HEIGHT + BUTTON_SPACING);
            EditorCategory category = EDITOR_BUTTON_CATEGORIES[index];
            // Each lambda captures its own loop-local category, so every button selects the
            // category it is labelled with.
            class_4185 button = this.method_37063(class_4185.method_46430(class_2561.method_30163(category.label()), widget -> VelreRixClient.setSelectedEditorCategory(category))
                    .method_46434(EDITOR_BUTTON_MARGIN, buttonY, EDITOR_BUTTON_WIDTH, EDITOR_BUTTON_HEIGHT)
                    .method_46431());
            this.velreRix$editorButtons.add(button);
            this.velreRix$editorButtonIcons.add(new EditorButtonIcon(button, class_2960.method_60655("velrerix", category.texturePath())));
        }
    }

    /**
     * Sets field_22764 and field_22763 on every editor-side button from the editor-mode flag; it
     * runs once per init injection and every frame.
     */
    @Unique
    private void velreRix$updateEditorButtonVisibility() {
        boolean visible = VelreRixClient.isEditorModeEnabled();
        for (class_4185 button : this.velreRix$editorButtons) {
            button.field_22764 = visible;
            button.field_22763 = visible;
        }

        // These fields stay null until velreRix$addEditorUtilityButtons or
        // velreRix$addRightActionButtons has run, and this method is called before that.
        if (this.velreRix$clearAllButton != null) {
            this.velreRix$clearAllButton.field_22764 = visible;
            this.velreRix$clearAllButton.field_22763 = visible;
        }

        if (this.velreRix$eraserButton != null) {
            this.velreRix$eraserButton.field_22764 = visible;
            this.velreRix$eraserButton.field_22763 = visible;
        }

        if (this.velreRix$saveButton != null) {
            this.velreRix$saveButton.field_22764 = visible;
            this.velreRix$saveButton.field_22763 = visible;
        }
        if (this.velreRix$listButton != null) {
            this.velreRix$listButton.field_22764 = visible;
            this.velreRix$listButton.field_22763 = visible;
        }
        if (this.velreRix$clearSaveButton != null) {
            this.velreRix$clearSaveButton.field_22764 = visible;
            this.velreRix$clearSaveButton.field_22763 = visible;
        }

        if (this.velreRix$editorInfoButton != null) {
            this.velreRix$editorInfoButton.field_22764 = visible;
            this.velreRix$editorInfoButton.field_22763 = visible;
        }

        // Save-slot buttons need both editor mode and the save-list flag, so hiding the editor
        // also hides the list.
        boolean saveSlotsVisible = visible && VelreRixClient.isSaveListVisible();
        for (class_4185 button : this.velreRix$saveSlotButtons) {
            button.field_22764 = saveSlotsVisible;
            button.field_22763 = saveSlotsVisible;
        }

        // The hotbar toggle ignores editor mode; its label is rewritten every call so it follows
        // hotbar-sorting changes made elsewhere.
        if (this.velreRix$hotbarToggleButton != null) {
            this.velreRix$hotbarToggleButton.field_22764 = true;
            this.velreRix$hotbarToggleButton.field_22763 = true;
            this.velreRix$hotbarToggleButton.method_25355(class_2561.method_30163(velreRix$hotbarToggleLabel()));
        }
    }

    /**
     * Fills a 4-by-4 square offset right and up from the pointer; a pointer at (100, 50) fills
     * from (103, 46) to (107, 50).
     */
    @Unique
    private void velreRix$drawCursorMarker(class_332 context, int mouseX, int mouseY, int color) {
        int markerX = mouseX + CURSOR_MARKER_X_OFFSET;
        int markerY = mouseY + CURSOR_MARKER_Y_OFFSET;
        context.method_25294(markerX, markerY, markerX + CURSOR_MARKER_SIZE, markerY + CURSOR_MARKER_SIZE, color);
    }

    @Unique
    private void velreRix$updateTopButtonPositions() {
        // Before velreRix$addSortButton has run there is nothing to move.
        if (this.velreRix$sortButton == null || this.velreRix$modeButton == null) {
            return;
        }
        class_8029 recipeBookButtonPos = this.method_64509();
        int buttonX = recipeBookButtonPos.comp_1193() + VANILLA_RECIPE_BUTTON_SIZE + BUTTON_SPACING;
        int buttonY = recipeBookButtonPos.comp_1194() + BUTTON_Y_OFFSET;
        this.velreRix$sortButton.method_48229(buttonX, buttonY);
        this.velreRix$modeButton.method_48229(buttonX + SORT_BUTTON_SIZE + BUTTON_SPACING, buttonY);

        if (this.velreRix$hotbarToggleButton != null) {
            // With field_2776 at 100, the row edge is 100 + 8 + 162 = 270 and the toggle goes to x
            // 270 + 2 + 5 = 277, at y field_2800 + 141.
            int hotbarRightEdge = this.field_2776 + HOTBAR_ROW_X_OFFSET + 162;
            int hotbarButtonX = hotbarRightEdge + BUTTON_SPACING + HOTBAR_TOGGLE_EXTRA_X_OFFSET;
            int hotbarButtonY = this.field_2800 + HOTBAR_ROW_Y_OFFSET + BUTTON_Y_OFFSET;
            this.velreRix$hotbarToggleButton.method_48229(hotbarButtonX, hotbarButtonY);
        }
    }

    /**
     * Timer for the delayed sort label: any frame without the pointer on the button resets it, so
     * the delay restarts on every new hover.
     */
    @Unique
    private void velreRix$updateSortButtonHoverState(int mouseX, int mouseY) {
        if (this.velreRix$sortButton == null) {
            this.velreRix$sortButtonHoverStartTimeMs = -1L;
            return;
        }

        if (!this.velreRix$sortButton.method_25405(mouseX, mouseY)) {
            this.velreRix$sortButtonHoverStartTimeMs = -1L;
            return;
        }

        // Only the first frame of a hover records the time; later frames keep it, so the elapsed
        // time keeps growing.
        if (this.velreRix$sortButtonHoverStartTimeMs < 0L) {
            this.velreRix$sortButtonHoverStartTimeMs = class_156.method_658();
        }
    }

    /**
     * True once the pointer has been on the sort button for at least the delay; for example, a
     * hover that started at clock 5000 shows at 6000 or later.
     */
    @Unique
    private boolean velreRix$shouldShowSortButtonHover() {
        return this.velreRix$sortButton != null
                && this.velreRix$sortButtonHoverStartTimeMs >= 0L
                && class_156.method_658() - this.velreRix$sortButtonHoverStartTimeMs >= BUTTON_HOVER_TEXT_DELAY_MS;
    }

    /**
     * Works the same way as the sort timer, but a hotbar button whose field_22764 flag is false
     * also resets the timer.
     */
    @Unique
    private void velreRix$updateHotbarToggleHoverState(int mouseX, int mouseY) {
        if (this.velreRix$hotbarToggleButton == null || !this.velreRix$hotbarToggleButton.field_22764) {
            this.velreRix$hotbarToggleHoverStartTimeMs = -1L;
            return;
        }

        if (!this.velreRix$hotbarToggleButton.method_25405(mouseX, mouseY)) {
            this.velreRix$hotbarToggleHoverStartTimeMs = -1L;
            return;
        }

        if (this.velreRix$hotbarToggleHoverStartTimeMs < 0L) {
            this.velreRix$hotbarToggleHoverStartTimeMs = class_156.method_658();
        }
    }

    @Unique
    private boolean velreRix$shouldShowHotbarToggleHover() {
        return this.velreRix$hotbarToggleButton != null
                && this.velreRix$hotbarToggleButton.field_22764
                && this.velreRix$hotbarToggleHoverStartTimeMs >= 0L
                && class_156.method_658() - this.velreRix$hotbarToggleHoverStartTimeMs >= BUTTON_HOVER_TEXT_DELAY_MS;
    }

    /**
     * Shared by the button label and the tooltip so that the two always show the same state.
     */
    @Unique
    private String velreRix$hotbarToggleLabel() {
        return VelreRixClient.isHotbarSortingEnabled() ? "on" : "off";
    }

    @Unique
    private String velreRix$hotbarToggleTooltip() {
        return "hotbar deposit: " + velreRix$hotbarToggleLabel();
    }

    /**
     * Adds the clear-all, eraser and info buttons; the eraser is placed just below the category
     * column computed in velreRix$addEditorButtons.
     */
    @Inject(method = "method_25426", at = @At("TAIL"))
    private void velreRix$addEditorUtilityButtons(CallbackInfo ci) {
        // Repeats the formula from velreRix$addEditorButtons; if one changes without the other,
        // the utility buttons will overlap the category column or drift away from it.
        int totalCategoryHeight = EDITOR_BUTTON_CATEGORIES.length * EDITOR_BUTTON_HEIGHT + (EDITOR_BUTTON_CATEGORIES.length - 1) * BUTTON_SPACING;
        int startY = Math.max(EDITOR_BUTTON_MARGIN, (this.field_22790 - totalCategoryHeight) / 2);
        int miscBottomY = startY + totalCategoryHeight;
        // Following the 5-category example, the column ends at 66 + 108 = 174, so clear-all sits
        // at y 178 and eraser at y 200.
        int utilityStartY = miscBottomY + EDITOR_EXTRA_BUTTON_MARGIN_TOP;

        this.velreRix$clearAllButton = this.method_37063(class_4185.method_46430(class_2561.method_30163("CLEAR ALL"), button -> VelreRixClient.clearAllPaintedSlots())
                .method_46434(EDITOR_BUTTON_MARGIN, utilityStartY, EDITOR_BUTTON_WIDTH, EDITOR_BUTTON_HEIGHT)
                .method_46431());

        this.velreRix$eraserButton = this.method_37063(class_4185.method_46430(class_2561.method_30163("eraser"), button -> VelreRixClient.enableEraser())
                .method_46434(EDITOR_BUTTON_MARGIN, utilityStartY + EDITOR_BUTTON_HEIGHT + BUTTON_SPACING, EDITOR_BUTTON_WIDTH, EDITOR_BUTTON_HEIGHT)
                .method_46431());

        // The info button sits at the top-left margin, not under the column, and its width matches
        // the sort button.
        this.velreRix$editorInfoButton = this.method_37063(class_4185.method_46430(class_2561.method_30163("i"), button -> VelreRixClient.toggleInfoPanel())
                .method_46434(EDITOR_BUTTON_MARGIN, EDITOR_BUTTON_MARGIN, SORT_BUTTON_SIZE, EDITOR_BUTTON_HEIGHT)
                .method_46431());

        velreRix$updateEditorButtonVisibility();
    }

    /**
     * Builds the right-side column: save, list and clear at the top, then one button per save
     * slot, and finally the hotbar toggle.
     */
    @Inject(method = "method_25426", at = @At("TAIL"))
    private void velreRix$addRightActionButtons(CallbackInfo ci) {
        this.velreRix$saveSlotButtons.clear();
        // With field_22789 at 320, the column's left edge is 320 - 4 - 96 = 220; save is at y 4,
        // list at 26 and clear at 48.
        int buttonX = this.field_22789 - RIGHT_ACTION_BUTTON_MARGIN - RIGHT_ACTION_BUTTON_WIDTH;
        int saveButtonY = RIGHT_ACTION_BUTTON_MARGIN;
        int listButtonY = saveButtonY + RIGHT_ACTION_BUTTON_HEIGHT + BUTTON_SPACING;

        this.velreRix$saveButton = this.method_37063(class_4185.method_46430(class_2561.method_30163("SAVE"), button -> VelreRixClient.armSaveMode())
                .method_46434(buttonX, saveButtonY, RIGHT_ACTION_BUTTON_WIDTH, RIGHT_ACTION_BUTTON_HEIGHT)
                .method_46431());

        this.velreRix$listButton = this.method_37063(class_4185.method_46430(class_2561.method_30163("list"), button -> VelreRixClient.toggleSaveListVisibility())
                .method_46434(buttonX, listButtonY, RIGHT_ACTION_BUTTON_WIDTH, RIGHT_ACTION_BUTTON_HEIGHT)
                .method_46431());

        int clearButtonY = listButtonY + RIGHT_ACTION_BUTTON_HEIGHT + BUTTON_SPACING;
        this.velreRix$clearSaveButton = this.method_37063(class_4185.method_46430(class_2561.method_30163("clear"), button -> VelreRixClient.armClearSaveMode())
                .method_46434(buttonX, clearButtonY, RIGHT_ACTION_BUTTON_WIDTH, RIGHT_ACTION_BUTTON_HEIGHT)
                .method_46431());

        for (int index = 0; index < VelreRixClient.getSaveSlotNames().size(); index++) {
            String slotName = VelreRixClient.getSaveSlotNames().get(index);
            // Slots start one step below clear: index 0 at 48 + 22 = 70, index 1 at 92, and so on.
            int slotButtonY = clearButtonY + (index + 1) * (RIGHT_ACTION_BUTTON_HEIGHT + BUTTON_SPACING);
            // slotName is a fresh local in each iteration, so each lambda applies the slot whose
            // name it shows.
            class_4185 saveSlotButton = this.method_37063(class_4185.method_46430(class_2561.method_30163(slotName), button -> VelreRixClient.applySaveSlot(slotName))
                    .method_46434(buttonX, slotButtonY, RIGHT_ACTION_BUTTON_WIDTH, RIGHT_ACTION_BUTTON_HEIGHT)
                    .method_46431());
            this.velreRix$saveSlotButtons.add(saveSlotButton);
        }

        // The click toggles the setting and then rewrites the label, so the new state shows
        // without waiting for the next visibility update.
        this.velreRix$hotbarToggleButton = this.method_37063(class_4185.method_46430(class_2561.method_30163(velreRix$hotbarToggleLabel()), button -> {
            VelreRixClient.toggleHotbarSorting();
            button.method_25355(class_2561.method_30163(velreRix$hotbarToggleLabel()));
        })
                .method_46434(0, 0, VANILLA_RECIPE_BUTTON_SIZE, VANILLA_RECIPE_BUTTON_SIZE)
                .method_46431());

        // Runs again here because the save, list, clear, slot and hotbar buttons only exist from
        // this point.
        velreRix$updateEditorButtonVisibility();
    }
}
