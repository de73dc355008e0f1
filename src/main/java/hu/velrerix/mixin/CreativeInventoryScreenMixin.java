/*
 * Adds the mod's sort, sort-mode, editor-category, editor-utility and save-slot buttons to the
 * creative inventory screen through Mixin injections. The init tail injection builds the buttons
 * and keeps them in @Unique fields. Each frame, the render head injection re-places those buttons
 * from the screen's current fields and sets their two flags. The render tail injection then draws
 * button skins, category icons, a cursor marker, hover labels, a transient message and the info
 * panel. Visibility hinges on velreRix$isPlayerInventoryTabVisible, which the slot-click injection
 * also checks before it paints, erases or blocks a click; all editor state lives behind static
 * VelreRixClient calls.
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
import net.minecraft.class_10799;
import net.minecraft.class_156;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Extending class_465 with the creative handler type lets the injected code use inherited members
 * such as field_2776, field_22789 and method_17577 directly. The class is abstract and is applied
 * to class_481 by Mixin rather than used on its own.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_481.class)
public abstract class CreativeInventoryScreenMixin extends class_465<class_481.class_483> {
    @Unique
    private static final int SORT_EM_ALL_LITE_BUTTON_SIZE = 20;

    @Unique
    private static final int SORT_EM_ALL_LITE_BUTTON_SPACING = 2;

    @Unique
    private static final int SORT_EM_ALL_LITE_EDITOR_BUTTON_WIDTH = 96;

    @Unique
    private static final int SORT_EM_ALL_LITE_EDITOR_BUTTON_HEIGHT = 20;

    @Unique
    private static final int SORT_EM_ALL_LITE_EDITOR_BUTTON_MARGIN = 4;

    @Unique
    private static final int SORT_EM_ALL_LITE_EDITOR_EXTRA_BUTTON_MARGIN_TOP = 4;

    @Unique
    private static final int SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_WIDTH = 96;

    @Unique
    private static final int SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_HEIGHT = 20;

    @Unique
    private static final int SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_MARGIN = 4;

    @Unique
    private static final int SORT_EM_ALL_LITE_HOTBAR_TOGGLE_BUTTON_WIDTH = 96;

    @Unique
    private static final int SORT_EM_ALL_LITE_HOTBAR_TOGGLE_BUTTON_HEIGHT = 20;

    @Unique
    private static final int SORT_EM_ALL_LITE_EDITOR_ICON_SIZE = 16;

    /**
     * Together with the two offsets below, this places the editor cursor marker: with the mouse at
     * (100, 50), the 4x4 square spans from (103, 46) to (107, 50), up and to the right of the
     * pointer.
     */
    @Unique
    private static final int SORT_EM_ALL_LITE_CURSOR_MARKER_SIZE = 4;

    @Unique
    private static final int SORT_EM_ALL_LITE_CURSOR_MARKER_X_OFFSET = 3;

    @Unique
    private static final int SORT_EM_ALL_LITE_CURSOR_MARKER_Y_OFFSET = -4;

    @Unique
    private static final int SORT_EM_ALL_LITE_MODE_HOVER_TEXT_Y_OFFSET = 10;

    /**
     * Compared against the difference between two class_156.method_658 readings, so the "sort"
     * label appears only after the cursor has stayed on the sort button this long.
     */
    @Unique
    private static final long SORT_EM_ALL_LITE_BUTTON_HOVER_TEXT_DELAY_MS = 1000L;

    /**
     * Horizontal gap added after the right edge of the info button to find the left side of the
     * info panel; the Y offset below shifts the panel down from the info button's top.
     */
    @Unique
    private static final int SORT_EM_ALL_LITE_INFO_PANEL_X_OFFSET = 28;

    @Unique
    private static final int SORT_EM_ALL_LITE_INFO_PANEL_Y_OFFSET = 4;

    @Unique
    private static final int SORT_EM_ALL_LITE_INFO_PANEL_RIGHT_MARGIN = 6;

    /**
     * Set by the init injection; the position, visibility and hover code check it for null before
     * use.
     */
    @Unique
    private class_4185 velreRix$creativeSortButton;

    @Unique
    private SortModeButtonWidget velreRix$creativeModeButton;

    /**
     * One button per EditorCategory, in values() order; velreRix$creativeEditorButtonIcons holds
     * one entry per button in the same order, so index i in both lists refers to the same
     * category.
     */
    @Unique
    private final List<class_4185> velreRix$creativeEditorButtons = new ArrayList<>();

    @Unique
    private final List<EditorButtonIcon> velreRix$creativeEditorButtonIcons = new ArrayList<>();

    @Unique
    private class_4185 velreRix$creativeClearAllButton;

    @Unique
    private class_4185 velreRix$creativeEraserButton;

    @Unique
    private class_4185 velreRix$creativeSaveButton;

    @Unique
    private class_4185 velreRix$creativeListButton;

    @Unique
    private class_4185 velreRix$creativeClearSaveButton;

    /**
     * One button per name returned by VelreRixClient.getSaveSlotNames when the right-hand buttons
     * were built, stacked below the clear button.
     */
    @Unique
    private final List<class_4185> velreRix$creativeSaveSlotButtons = new ArrayList<>();

    /**
     * Built and re-placed like the others, but velreRix$updateCreativeButtonVisibility sets both
     * of its flags to false on every call.
     */
    @Unique
    private class_4185 velreRix$creativeHotbarToggleButton;

    @Unique
    private class_4185 velreRix$creativeEditorInfoButton;

    /**
     * -1 means the cursor is not on the sort button; any other value is the method_658 reading
     * from the first frame of the current hover.
     */
    @Unique
    private long velreRix$creativeSortButtonHoverStartTimeMs = -1L;

    /**
     * Required by the superclass; the mixin itself is never instantiated directly.
     *
     * @param handler screen handler of the creative inventory
     * @param inventory player inventory shown by the screen
     * @param title screen title
     */
    protected CreativeInventoryScreenMixin(class_481.class_483 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    /**
     * Initializes creative button placement and visibility after the GUI layout is opened.
     *
     * @param callback callback information supplied by Mixin's injection system
     */
    @Inject(method = "method_25426", at = @At("TAIL"))
    private void velreRix$addCreativeButtons(CallbackInfo callback) {
        // Runs before any button is built, so the sort-mode state is loaded before the mode
        // button's supplier or the sort button's callback reads VelreRixClient.getSortMode.
        VelreRixClient.ensureSortModeLayoutLoaded();

        // Places the two small buttons in a column just left of field_2776: with field_2776 = 100,
        // buttonX = 100 - 20 - 2 = 78; the sort button sits 8 below field_2800 and the mode button
        // 22 further down. velreRix$updateCreativeButtonPositions repeats this math every frame.
        int buttonX = field_2776 - SORT_EM_ALL_LITE_BUTTON_SIZE - SORT_EM_ALL_LITE_BUTTON_SPACING;
        int sortButtonY = field_2800 + 8;
        int modeButtonY = sortButtonY + SORT_EM_ALL_LITE_BUTTON_SIZE + SORT_EM_ALL_LITE_BUTTON_SPACING;

        // The callback reads the sort mode when pressed, not when built, so cycling the mode takes
        // effect on the next sort without rebuilding the button.
        velreRix$creativeSortButton = method_37063(class_4185.method_46430(class_2561.method_43470("S"),
                button -> InventorySorter.sortCreativeInventory(VelreRixClient.getSortMode()))
                .method_46434(buttonX, sortButtonY, SORT_EM_ALL_LITE_BUTTON_SIZE, SORT_EM_ALL_LITE_BUTTON_SIZE)
                .method_46431());
        velreRix$creativeModeButton = method_37063(new SortModeButtonWidget(buttonX, modeButtonY,
                SORT_EM_ALL_LITE_BUTTON_SIZE, SORT_EM_ALL_LITE_BUTTON_SIZE, VelreRixClient::getSortMode,
                this::velreRix$onCreativeModeButtonPressed));
        // The utility buttons use the same category-column height as the editor buttons to sit
        // directly beneath them. Visibility is applied last so every newly built button starts
        // with flags that match the current tab and editor state.
        velreRix$addCreativeEditorButtons();
        velreRix$addCreativeEditorUtilityButtons();
        velreRix$addCreativeRightActionButtons();
        velreRix$updateCreativeButtonVisibility();
    }

    /**
     * Recomputes creative button bounds, visibility, enabled state, and hover state each frame.
     *
     * @param context render context used for the current UI frame
     * @param mouseX cursor X position in scaled GUI pixels
     * @param mouseY cursor Y position in scaled GUI pixels
     * @param deltaTicks frame delta supplied by Minecraft
     * @param callback callback information supplied by Mixin's injection system
     */
    @Inject(method = "method_25394", at = @At("HEAD"))
    private void velreRix$updateCreativeButtons(class_332 context, int mouseX, int mouseY, float deltaTicks, CallbackInfo callback) {
        // Positions are recomputed before visibility and hover so the hover checks below test the
        // bounds the buttons will have for this frame's drawing.
        velreRix$updateCreativeButtonPositions();
        velreRix$updateCreativeButtonVisibility();
        if (velreRix$creativeModeButton != null) {
            velreRix$creativeModeButton.updateHoverState(mouseX, mouseY);
        }
        // Only records when hovering began; velreRix$shouldShowCreativeSortButtonHover reads the
        // timestamp in the tail injection of the same frame.
        velreRix$updateCreativeSortButtonHoverState(mouseX, mouseY);
    }

    /**
     * Renders the mod's creative controls and contextual labels.
     *
     * @param context render context used for the current UI frame
     * @param mouseX cursor X position in scaled GUI pixels
     * @param mouseY cursor Y position in scaled GUI pixels
     * @param deltaTicks frame delta supplied by Minecraft
     * @param callback callback information supplied by Mixin's injection system
     */
    @Inject(method = "method_25394", at = @At("TAIL"))
    private void velreRix$renderCreativeEditorIcons(class_332 context, int mouseX, int mouseY, float deltaTicks, CallbackInfo callback) {
        // Button skins and text are drawn first so the category icons and labels below land on top
        // of them.
        velreRix$renderModButtons(context, mouseX, mouseY);
        for (EditorButtonIcon icon : velreRix$creativeEditorButtonIcons) {
            // Icons follow their button's visibility flag, so they vanish together with the editor
            // buttons.
            if (!icon.button().field_22764) {
                continue;
            }

            // Right-aligns the icon 3 pixels in from the button's right edge and centres it
            // vertically: for a button at x 4, width 96 and height 20, iconX = 4 + 96 - 16 - 3 =
            // 81 and iconY = y + 2.
            int iconX = icon.button().method_46426() + icon.button().method_25368() - SORT_EM_ALL_LITE_EDITOR_ICON_SIZE - 3;
            int iconY = icon.button().method_46427() + (icon.button().method_25364() - SORT_EM_ALL_LITE_EDITOR_ICON_SIZE) / 2;
            context.method_25290(class_10799.field_56883, icon.texture(), iconX, iconY, 0.0f, 0.0f,
                    SORT_EM_ALL_LITE_EDITOR_ICON_SIZE, SORT_EM_ALL_LITE_EDITOR_ICON_SIZE,
                    SORT_EM_ALL_LITE_EDITOR_ICON_SIZE, SORT_EM_ALL_LITE_EDITOR_ICON_SIZE);
        }

        // Draws a small square in the selected category's color beside the cursor, so the active
        // paint category is visible while clicking slots.
        if (VelreRixClient.isEditorModeEnabled() && VelreRixClient.hasSelectedEditorCategory()) {
            int markerX = mouseX + SORT_EM_ALL_LITE_CURSOR_MARKER_X_OFFSET;
            int markerY = mouseY + SORT_EM_ALL_LITE_CURSOR_MARKER_Y_OFFSET;
            context.method_25294(markerX, markerY, markerX + SORT_EM_ALL_LITE_CURSOR_MARKER_SIZE,
                    markerY + SORT_EM_ALL_LITE_CURSOR_MARKER_SIZE, VelreRixClient.getSelectedEditorCategory().color());
        }

        // The label is drawn only while the mode button asks for its hover description and
        // field_22787 is non-null.
        if (velreRix$creativeModeButton != null && velreRix$creativeModeButton.shouldShowHoverDescription() && field_22787 != null) {
            String hoverText = velreRix$creativeModeButton.hoverDescription();
            float scale = velreRix$creativeModeButton.hoverTextScale();
            int textWidth = field_22793.method_1727(hoverText);
            // Divides the button's centre by scale and then subtracts half of the unscaled text
            // width. With scale 0.5 and a 20-wide button at x 100, the centre 110 becomes 220,
            // minus textWidth / 2; textY is likewise (buttonY - 10) / 0.5.
            int textX = Math.round((velreRix$creativeModeButton.method_46426()
                    + velreRix$creativeModeButton.method_25368() / 2.0f) / scale - textWidth / 2.0f);
            int textY = Math.round((velreRix$creativeModeButton.method_46427() - SORT_EM_ALL_LITE_MODE_HOVER_TEXT_Y_OFFSET) / scale);
            UiRenderHelper.drawScaledSmallLabel(context, field_22793, hoverText, textX, textY, scale, 0xFFFFFFFF);
        }
        // Same placement math as the mode label, fixed at half scale, once the hover delay has
        // passed.
        if (velreRix$shouldShowCreativeSortButtonHover()) {
            float scale = 0.5f;
            String hoverText = "sort";
            int textWidth = field_22793.method_1727(hoverText);
            int textX = Math.round((velreRix$creativeSortButton.method_46426()
                    + velreRix$creativeSortButton.method_25368() / 2.0f) / scale - textWidth / 2.0f);
            int textY = Math.round((velreRix$creativeSortButton.method_46427() - SORT_EM_ALL_LITE_MODE_HOVER_TEXT_Y_OFFSET) / scale);
            UiRenderHelper.drawScaledSmallLabel(context, field_22793, hoverText, textX, textY, scale, 0xFFFFFFFF);
        }
        // Centres the message horizontally on field_22789 and draws it 28 above field_22790;
        // nothing is drawn while VelreRixClient returns null.
        if (field_22787 != null) {
            String transientMessage = VelreRixClient.getTransientStatusMessage();
            if (transientMessage != null) {
                int messageWidth = field_22793.method_1727(transientMessage);
                int messageX = field_22789 / 2 - messageWidth / 2;
                int messageY = field_22790 - 28;
                UiRenderHelper.drawSmallLabel(context, field_22793, transientMessage, messageX, messageY, 0xFFFFFFFF);
            }
        }
        // The panel needs editor mode, the info-panel toggle and a built info button, since its
        // position comes from that button.
        if (VelreRixClient.isEditorModeEnabled() && VelreRixClient.isInfoPanelVisible() && velreRix$creativeEditorInfoButton != null) {
            int panelX = velreRix$creativeEditorInfoButton.method_46426()
                    + velreRix$creativeEditorInfoButton.method_25368()
                    + SORT_EM_ALL_LITE_INFO_PANEL_X_OFFSET;
            // The floor of 80 keeps a usable wrap width on narrow screens. For example, with an
            // info button at x 4 and width 20, panelX = 52, and field_22789 = 427 gives 427 - 52 -
            // 6 = 369.
            int maxTextWidth = Math.max(80, field_22789 - panelX - SORT_EM_ALL_LITE_INFO_PANEL_RIGHT_MARGIN);
            UiRenderHelper.drawWrappedTextPanel(context, field_22793, VelreRixClient.getInfoPanelLines(), panelX,
                    velreRix$creativeEditorInfoButton.method_46427() + SORT_EM_ALL_LITE_INFO_PANEL_Y_OFFSET,
                    maxTextWidth, 0xFFFFFFFF);
        }
    }

    /**
     * Draws every mod button's skin and text in a fixed order. Editor category text starts 22
     * pixels in (icon size plus 6), while the other buttons are centred.
     */
    @Unique
    private void velreRix$renderModButtons(class_332 context, int mouseX, int mouseY) {
        ModButtonTextureRenderer.drawButtonBackground(context, velreRix$creativeSortButton, mouseX, mouseY);
        ModButtonTextureRenderer.drawCenteredButtonText(context, field_22793, velreRix$creativeSortButton);
        if (velreRix$creativeModeButton != null && velreRix$creativeModeButton.field_22764) {
            ModButtonTextureRenderer.drawButtonBackground(context, velreRix$creativeModeButton, mouseX, mouseY);
            velreRix$creativeModeButton.renderOverlayIcon(context);
        }
        for (class_4185 button : velreRix$creativeEditorButtons) {
            ModButtonTextureRenderer.drawButtonBackground(context, button, mouseX, mouseY);
            ModButtonTextureRenderer.drawLeftAlignedButtonText(context, field_22793, button, SORT_EM_ALL_LITE_EDITOR_ICON_SIZE + 6);
        }
        ModButtonTextureRenderer.drawButtonBackground(context, velreRix$creativeClearAllButton, mouseX, mouseY);
        ModButtonTextureRenderer.drawCenteredButtonText(context, field_22793, velreRix$creativeClearAllButton);
        ModButtonTextureRenderer.drawButtonBackground(context, velreRix$creativeEraserButton, mouseX, mouseY);
        ModButtonTextureRenderer.drawCenteredButtonText(context, field_22793, velreRix$creativeEraserButton);
        ModButtonTextureRenderer.drawButtonBackground(context, velreRix$creativeEditorInfoButton, mouseX, mouseY);
        ModButtonTextureRenderer.drawCenteredButtonText(context, field_22793, velreRix$creativeEditorInfoButton);
        ModButtonTextureRenderer.drawButtonBackground(context, velreRix$creativeSaveButton, mouseX, mouseY);
        ModButtonTextureRenderer.drawCenteredButtonText(context, field_22793, velreRix$creativeSaveButton);
        ModButtonTextureRenderer.drawButtonBackground(context, velreRix$creativeListButton, mouseX, mouseY);
        ModButtonTextureRenderer.drawCenteredButtonText(context, field_22793, velreRix$creativeListButton);
        ModButtonTextureRenderer.drawButtonBackground(context, velreRix$creativeClearSaveButton, mouseX, mouseY);
        ModButtonTextureRenderer.drawCenteredButtonText(context, field_22793, velreRix$creativeClearSaveButton);
        for (class_4185 button : velreRix$creativeSaveSlotButtons) {
            ModButtonTextureRenderer.drawButtonBackground(context, button, mouseX, mouseY);
            ModButtonTextureRenderer.drawCenteredButtonText(context, field_22793, button);
        }
    }

    /**
     * Advances the global sort mode, then has the widget refresh its message so its label matches
     * the new mode right away.
     */
    @Unique
    private void velreRix$onCreativeModeButtonPressed(class_4185 button) {
        VelreRixClient.cycleSortMode();
        if (button instanceof SortModeButtonWidget modeButton) {
            modeButton.refreshMessage();
        }
    }

    /**
     * Mirrors the placement math used when the buttons are built; if the two drift apart, buttons
     * jump to a different spot after the first frame. Running it every frame makes positions
     * follow the current field_2776, field_2800, field_22789 and field_22790 values.
     */
    @Unique
    private void velreRix$updateCreativeButtonPositions() {
        int topButtonX = field_2776 - SORT_EM_ALL_LITE_BUTTON_SIZE - SORT_EM_ALL_LITE_BUTTON_SPACING;
        int sortButtonY = field_2800 + 8;
        int modeButtonY = sortButtonY + SORT_EM_ALL_LITE_BUTTON_SIZE + SORT_EM_ALL_LITE_BUTTON_SPACING;
        if (velreRix$creativeSortButton != null) {
            velreRix$creativeSortButton.method_48229(topButtonX, sortButtonY);
        }
        if (velreRix$creativeModeButton != null) {
            velreRix$creativeModeButton.method_48229(topButtonX, modeButtonY);
        }
        // Height of the whole category column: with 5 categories it is 5 * 20 + 4 * 2 = 108.
        int totalHeight = EditorCategory.values().length * SORT_EM_ALL_LITE_EDITOR_BUTTON_HEIGHT
                + (EditorCategory.values().length - 1) * SORT_EM_ALL_LITE_BUTTON_SPACING;
        // Centres the column vertically but never above the margin: field_22790 = 240 gives (240 -
        // 108) / 2 = 66, while field_22790 = 100 gives -4, which is clamped to 4.
        int startY = Math.max(SORT_EM_ALL_LITE_EDITOR_BUTTON_MARGIN, (field_22790 - totalHeight) / 2);
        for (int index = 0; index < velreRix$creativeEditorButtons.size(); index++) {
            velreRix$creativeEditorButtons.get(index).method_48229(SORT_EM_ALL_LITE_EDITOR_BUTTON_MARGIN,
                    startY + index * (SORT_EM_ALL_LITE_EDITOR_BUTTON_HEIGHT + SORT_EM_ALL_LITE_BUTTON_SPACING));
        }
        // The clear-all and eraser buttons stack 4 pixels below the column. In the 66 example the
        // clear-all button sits at 178 and the eraser at 178 + 22 = 200.
        int utilityStartY = startY + totalHeight + SORT_EM_ALL_LITE_EDITOR_EXTRA_BUTTON_MARGIN_TOP;
        if (velreRix$creativeClearAllButton != null) {
            velreRix$creativeClearAllButton.method_48229(SORT_EM_ALL_LITE_EDITOR_BUTTON_MARGIN, utilityStartY);
        }
        if (velreRix$creativeEraserButton != null) {
            velreRix$creativeEraserButton.method_48229(SORT_EM_ALL_LITE_EDITOR_BUTTON_MARGIN,
                    utilityStartY + SORT_EM_ALL_LITE_EDITOR_BUTTON_HEIGHT + SORT_EM_ALL_LITE_BUTTON_SPACING);
        }
        // The info button is pinned to the top-left corner, 4 pixels in on both axes, independent
        // of the category column.
        if (velreRix$creativeEditorInfoButton != null) {
            velreRix$creativeEditorInfoButton.method_48229(SORT_EM_ALL_LITE_EDITOR_BUTTON_MARGIN, SORT_EM_ALL_LITE_EDITOR_BUTTON_MARGIN);
        }
        // The right-hand column is right-aligned 4 pixels from field_22789: with 427, x = 427 - 4
        // - 96 = 327. The save, list and clear buttons sit at y 4, 26 and 48.
        int rightButtonX = field_22789 - SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_MARGIN - SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_WIDTH;
        int saveButtonY = SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_MARGIN;
        int listButtonY = saveButtonY + SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_HEIGHT + SORT_EM_ALL_LITE_BUTTON_SPACING;
        int clearButtonY = listButtonY + SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_HEIGHT + SORT_EM_ALL_LITE_BUTTON_SPACING;
        if (velreRix$creativeSaveButton != null) {
            velreRix$creativeSaveButton.method_48229(rightButtonX, saveButtonY);
        }
        if (velreRix$creativeListButton != null) {
            velreRix$creativeListButton.method_48229(rightButtonX, listButtonY);
        }
        if (velreRix$creativeClearSaveButton != null) {
            velreRix$creativeClearSaveButton.method_48229(rightButtonX, clearButtonY);
        }
        // Slot buttons start one row below the clear button, so in the example index 0 is at 70
        // and index 1 at 92.
        for (int index = 0; index < velreRix$creativeSaveSlotButtons.size(); index++) {
            velreRix$creativeSaveSlotButtons.get(index).method_48229(rightButtonX,
                    clearButtonY + (index + 1) * (SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_HEIGHT
                            + SORT_EM_ALL_LITE_BUTTON_SPACING));
        }
        // Bottom-right corner, 4 pixels in from both field_22789 and field_22790.
        if (velreRix$creativeHotbarToggleButton != null) {
            velreRix$creativeHotbarToggleButton.method_48229(
                    field_22789 - SORT_EM_ALL_LITE_HOTBAR_TOGGLE_BUTTON_WIDTH - 4,
                    field_22790 - SORT_EM_ALL_LITE_HOTBAR_TOGGLE_BUTTON_HEIGHT - 4);
        }
    }

    /**
     * Visibility has three tiers: the sort and mode buttons need the player-inventory tab; the
     * editor group also needs editor mode; save slots additionally need the save list shown. Each
     * button gets the same value in both of its flags.
     */
    @Unique
    private void velreRix$updateCreativeButtonVisibility() {
        boolean visible = velreRix$isPlayerInventoryTabVisible();
        if (velreRix$creativeSortButton != null) {
            velreRix$creativeSortButton.field_22764 = visible;
            velreRix$creativeSortButton.field_22763 = visible;
        }
        if (velreRix$creativeModeButton != null) {
            velreRix$creativeModeButton.field_22764 = visible;
            velreRix$creativeModeButton.field_22763 = visible;
        }
        // The info, save, list and clear buttons belong to this editor tier too, so leaving editor
        // mode hides the whole editor group at once.
        boolean editorButtonsVisible = visible && VelreRixClient.isEditorModeEnabled();
        for (class_4185 button : velreRix$creativeEditorButtons) {
            button.field_22764 = editorButtonsVisible;
            button.field_22763 = editorButtonsVisible;
        }
        if (velreRix$creativeClearAllButton != null) {
            velreRix$creativeClearAllButton.field_22764 = editorButtonsVisible;
            velreRix$creativeClearAllButton.field_22763 = editorButtonsVisible;
        }
        if (velreRix$creativeEraserButton != null) {
            velreRix$creativeEraserButton.field_22764 = editorButtonsVisible;
            velreRix$creativeEraserButton.field_22763 = editorButtonsVisible;
        }
        if (velreRix$creativeEditorInfoButton != null) {
            velreRix$creativeEditorInfoButton.field_22764 = editorButtonsVisible;
            velreRix$creativeEditorInfoButton.field_22763 = editorButtonsVisible;
        }
        if (velreRix$creativeSaveButton != null) {
            velreRix$creativeSaveButton.field_22764 = editorButtonsVisible;
            velreRix$creativeSaveButton.field_22763 = editorButtonsVisible;
        }
        if (velreRix$creativeListButton != null) {
            velreRix$creativeListButton.field_22764 = editorButtonsVisible;
            velreRix$creativeListButton.field_22763 = editorButtonsVisible;
        }
        if (velreRix$creativeClearSaveButton != null) {
            velreRix$creativeClearSaveButton.field_22764 = editorButtonsVisible;
            velreRix$creativeClearSaveButton.field_22763 = editorButtonsVisible;
        }
        // A hidden save list hides only the slot buttons, leaving the save, list and clear buttons
        // available.
        boolean saveSlotsVisible = editorButtonsVisible && VelreRixClient.isSaveListVisible();
        for (class_4185 button : velreRix$creativeSaveSlotButtons) {
            button.field_22764 = saveSlotsVisible;
            button.field_22763 = saveSlotsVisible;
        }
        // Forced off regardless of tab or editor state.
        if (velreRix$creativeHotbarToggleButton != null) {
            velreRix$creativeHotbarToggleButton.field_22764 = false;
            velreRix$creativeHotbarToggleButton.field_22763 = false;
        }
    }

    /**
     * Decides whether the player-inventory tab is showing by checking whether the handler's slot
     * at index 45 lies inside the box bounded by field_2792 and field_2779.
     */
    @Unique
    private boolean velreRix$isPlayerInventoryTabVisible() {
        // With 45 or fewer slots, index 45 does not exist, so the method reports false instead of
        // reading out of range.
        if (this.method_17577().field_7761.size() <= 45) {
            return false;
        }
        class_1735 offhandSlot = this.method_17577().field_7761.get(45);
        // Both coordinates must fall within [0, field_2792) and [0, field_2779); for example,
        // field_7873 = -1 or field_7872 equal to field_2779 yields false.
        return offhandSlot.field_7873 >= 0 && offhandSlot.field_7873 < this.field_2792
                && offhandSlot.field_7872 >= 0 && offhandSlot.field_7872 < this.field_2779;
    }

    @Unique
    private void velreRix$addCreativeEditorButtons() {
        // Clearing both lists means a repeated init rebuilds them rather than appending to old
        // entries, which keeps button and icon indices aligned.
        velreRix$creativeEditorButtons.clear();
        velreRix$creativeEditorButtonIcons.clear();

        EditorCategory[] categories = EditorCategory.values();
        int totalHeight = categories.length * SORT_EM_ALL_LITE_EDITOR_BUTTON_HEIGHT
                + (categories.length - 1) * SORT_EM_ALL_LITE_BUTTON_SPACING;
        int startY = Math.max(SORT_EM_ALL_LITE_EDITOR_BUTTON_MARGIN, (field_22790 - totalHeight) / 2);
        for (int index = 0; index < categories.length; index++) {
            int buttonY = startY + index * (SORT_EM_ALL_LITE_EDITOR_BUTTON_HEIGHT + SORT_EM_ALL_LITE_BUTTON_SPACING);
            EditorCategory category = categories[index];
            // Each callback captures its own category, so pressing a button selects exactly the
            // category it was built for.
            class_4185 button = class_4185.method_46430(class_2561.method_30163(category.label()),
                            widget -> VelreRixClient.setSelectedEditorCategory(category))
                    .method_46434(SORT_EM_ALL_LITE_EDITOR_BUTTON_MARGIN, buttonY,
                            SORT_EM_ALL_LITE_EDITOR_BUTTON_WIDTH, SORT_EM_ALL_LITE_EDITOR_BUTTON_HEIGHT)
                    .method_46431();
            velreRix$creativeEditorButtons.add(method_37063(button));
            // The texture identifier uses the "velrerix" namespace with the category's own path.
            velreRix$creativeEditorButtonIcons.add(new EditorButtonIcon(button,
                    class_2960.method_60655("velrerix", category.texturePath())));
        }
    }

    /**
     * Recomputes the category-column height exactly as velreRix$addCreativeEditorButtons does, so
     * the clear-all and eraser buttons start 4 pixels below the last category button.
     */
    @Unique
    private void velreRix$addCreativeEditorUtilityButtons() {
        EditorCategory[] categories = EditorCategory.values();
        int totalCategoryHeight = categories.length * SORT_EM_ALL_LITE_EDITOR_BUTTON_HEIGHT
                + (categories.length - 1) * SORT_EM_ALL_LITE_BUTTON_SPACING;
        int startY = Math.max(SORT_EM_ALL_LITE_EDITOR_BUTTON_MARGIN,
                (field_22790 - totalCategoryHeight) / 2);
        int utilityStartY = startY + totalCategoryHeight + SORT_EM_ALL_LITE_EDITOR_EXTRA_BUTTON_MARGIN_TOP;
        velreRix$creativeClearAllButton = method_37063(class_4185.method_46430(class_2561.method_30163("CLEAR ALL"),
                        button -> VelreRixClient.clearAllPaintedSlots())
                .method_46434(SORT_EM_ALL_LITE_EDITOR_BUTTON_MARGIN, utilityStartY,
                        SORT_EM_ALL_LITE_EDITOR_BUTTON_WIDTH, SORT_EM_ALL_LITE_EDITOR_BUTTON_HEIGHT)
                .method_46431());
        velreRix$creativeEraserButton = method_37063(class_4185.method_46430(class_2561.method_30163("eraser"),
                        button -> VelreRixClient.enableEraser())
                .method_46434(SORT_EM_ALL_LITE_EDITOR_BUTTON_MARGIN,
                        utilityStartY + SORT_EM_ALL_LITE_EDITOR_BUTTON_HEIGHT + SORT_EM_ALL_LITE_BUTTON_SPACING,
                        SORT_EM_ALL_LITE_EDITOR_BUTTON_WIDTH, SORT_EM_ALL_LITE_EDITOR_BUTTON_HEIGHT)
                .method_46431());
        // The info button is square, using the editor button height for both width and height.
        velreRix$creativeEditorInfoButton = method_37063(class_4185.method_46430(class_2561.method_30163("i"),
                        button -> VelreRixClient.toggleInfoPanel())
                .method_46434(SORT_EM_ALL_LITE_EDITOR_BUTTON_MARGIN, SORT_EM_ALL_LITE_EDITOR_BUTTON_MARGIN,
                        SORT_EM_ALL_LITE_EDITOR_BUTTON_HEIGHT, SORT_EM_ALL_LITE_EDITOR_BUTTON_HEIGHT)
                .method_46431());
    }

    /**
     * Builds the right-hand column and the hotbar toggle. Only the init injection calls it, so the
     * set of slot buttons reflects the save names present at that moment.
     */
    @Unique
    private void velreRix$addCreativeRightActionButtons() {
        velreRix$creativeSaveSlotButtons.clear();
        int buttonX = field_22789 - SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_MARGIN - SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_WIDTH;
        int saveButtonY = SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_MARGIN;
        int listButtonY = saveButtonY + SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_HEIGHT + SORT_EM_ALL_LITE_BUTTON_SPACING;
        velreRix$creativeSaveButton = method_37063(class_4185.method_46430(class_2561.method_30163("SAVE"),
                        button -> VelreRixClient.armSaveMode())
                .method_46434(buttonX, saveButtonY, SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_WIDTH, SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_HEIGHT)
                .method_46431());
        velreRix$creativeListButton = method_37063(class_4185.method_46430(class_2561.method_30163("list"),
                        button -> VelreRixClient.toggleSaveListVisibility())
                .method_46434(buttonX, listButtonY, SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_WIDTH, SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_HEIGHT)
                .method_46431());
        int clearButtonY = listButtonY + SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_HEIGHT + SORT_EM_ALL_LITE_BUTTON_SPACING;
        velreRix$creativeClearSaveButton = method_37063(class_4185.method_46430(class_2561.method_30163("clear"),
                        button -> VelreRixClient.armClearSaveMode())
                .method_46434(buttonX, clearButtonY, SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_WIDTH, SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_HEIGHT)
                .method_46431());
        // Each slot button's callback captures its own name, so it applies that save even if the
        // name list changes order later.
        for (int index = 0; index < VelreRixClient.getSaveSlotNames().size(); index++) {
            String slotName = VelreRixClient.getSaveSlotNames().get(index);
            int slotButtonY = clearButtonY + (index + 1)
                    * (SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_HEIGHT + SORT_EM_ALL_LITE_BUTTON_SPACING);
            class_4185 saveSlotButton = class_4185.method_46430(class_2561.method_30163(slotName),
                            button -> VelreRixClient.applySaveSlot(slotName))
                    .method_46434(buttonX, slotButtonY, SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_WIDTH, SORT_EM_ALL_LITE_RIGHT_ACTION_BUTTON_HEIGHT)
                    .method_46431();
            velreRix$creativeSaveSlotButtons.add(method_37063(saveSlotButton));
        }
        // The toggle's callback flips hotbar sorting and then relabels the pressed button, so its
        // text stays in step with the state it reports.
        velreRix$creativeHotbarToggleButton = method_37063(class_4185.method_46430(class_2561.method_30163(velreRix$creativeHotbarToggleLabel()),
                        button -> {
                            VelreRixClient.toggleHotbarSorting();
                            button.method_25355(class_2561.method_30163(velreRix$creativeHotbarToggleLabel()));
                        })
                .method_46434(field_22789 - SORT_EM_ALL_LITE_HOTBAR_TOGGLE_BUTTON_WIDTH - 4,
                        field_22790 - SORT_EM_ALL_LITE_HOTBAR_TOGGLE_BUTTON_HEIGHT - 4,
                        SORT_EM_ALL_LITE_HOTBAR_TOGGLE_BUTTON_WIDTH, SORT_EM_ALL_LITE_HOTBAR_TOGGLE_BUTTON_HEIGHT)
                .method_46431());
    }

    /**
     * The creative screen's own click handling does not go through HandledScreen's, so the editor paints and the
     * painted slots refuse other items here as well.
     */
    @Inject(method = "method_2383", at = @At("HEAD"), cancellable = true)
    private void velreRix$paintCreativeSlot(class_1735 slot, int slotId, int button, class_1713 actionType, CallbackInfo callback) {
        // Returning without cancelling leaves the screen's normal click handling untouched for
        // null slots and for tabs other than the player inventory.
        if (slot == null || !velreRix$isPlayerInventoryTabVisible()) {
            return;
        }
        // The eraser takes precedence over a selected category: while it is on, a click clears the
        // slot's paint and the original handler is cancelled.
        if (VelreRixClient.isEditorModeEnabled() && VelreRixClient.isEraserEnabled()) {
            VelreRixClient.clearPaintedSlot(slot.field_7874);
            callback.cancel();
        } else if (VelreRixClient.isEditorModeEnabled() && VelreRixClient.hasSelectedEditorCategory()) {
            // Painting stores the category under the slot's field_7874 and cancels the click, so
            // the item in the slot is not moved.
            VelreRixClient.setPaintedSlotCategory(slot.field_7874, VelreRixClient.getSelectedEditorCategory());
            callback.cancel();
        } else {
            // Outside painting, the click is cancelled only when overlays are rendered, the cursor
            // stack is non-empty and the painted slot refuses that stack; other clicks proceed
            // normally.
            class_1799 cursorStack = this.method_17577().method_34255();
            if (VelreRixClient.shouldRenderPaintedSlotOverlays() && !cursorStack.method_7960()
                    && !VelreRixClient.slotAcceptsItem(slot.field_7874, cursorStack)) {
                callback.cancel();
            }
        }
    }

    @Unique
    private String velreRix$creativeHotbarToggleLabel() {
        // Produces "Hotbar: ON" or "Hotbar: OFF" from the current sorting flag; the toggle's
        // callback calls it again after each press.
        return "Hotbar: " + (VelreRixClient.isHotbarSortingEnabled() ? "ON" : "OFF");
    }

    /**
     * Resets the hover start whenever the button is missing or the cursor is off it, so the delay
     * always restarts from a fresh hover.
     */
    @Unique
    private void velreRix$updateCreativeSortButtonHoverState(int mouseX, int mouseY) {
        if (velreRix$creativeSortButton == null) {
            velreRix$creativeSortButtonHoverStartTimeMs = -1L;
            return;
        }

        if (!velreRix$creativeSortButton.method_25405(mouseX, mouseY)) {
            velreRix$creativeSortButtonHoverStartTimeMs = -1L;
            return;
        }

        // Stamps the time only on the first hovered frame; later frames keep the original value so
        // the elapsed time keeps growing.
        if (velreRix$creativeSortButtonHoverStartTimeMs < 0L) {
            velreRix$creativeSortButtonHoverStartTimeMs = class_156.method_658();
        }
    }

    /**
     * True once the cursor has stayed on the button for at least the delay: a hover starting at
     * 5000 shows the label at a reading of 6000 but not at 5999.
     */
    @Unique
    private boolean velreRix$shouldShowCreativeSortButtonHover() {
        return velreRix$creativeSortButton != null
                && velreRix$creativeSortButtonHoverStartTimeMs >= 0L
                && class_156.method_658() - velreRix$creativeSortButtonHoverStartTimeMs >= SORT_EM_ALL_LITE_BUTTON_HOVER_TEXT_DELAY_MS;
    }
}
