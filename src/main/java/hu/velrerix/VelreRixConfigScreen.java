/*
 * Builds a client-side configuration screen of eleven rows, each with a label, a value button and
 * a reset button, and passes parent back to field_22787.method_1507 when method_25419 runs. Rows
 * 0–3 and 10 flip on/off options held by VelreRixClient. Rows 4–9 start a keybind capture that
 * records a modifier plus a letter, digit or middle mouse click. Capture state is shared by two
 * input paths: key events arriving in method_25404, and a GLFW poll that method_25394 runs every
 * frame. Both paths end in commitCapturedKeybind, which refuses a combination when
 * VelreRixClient.isSortButtonKeybindUsedElsewhere returns true. One warning at a time is kept and
 * drawn under the row it belongs to.
 */
package hu.velrerix;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Rows are addressed by index 0 to 10 throughout. settingButtons, settingLabelY, resetSetting, the
 * drawSettingLabel calls in method_25394, updateButtonMessages and applyKeybindForCurrentCapture
 * must all use the same numbering, or a label, reset or binding lands on the wrong row.
 */
@Environment(EnvType.CLIENT)
public final class VelreRixConfigScreen extends class_437 {
    /**
     * The value-button width is a tenth of field_22789 clamped into this range. A width of 854
     * gives 85, cut to 72; a width of 400 gives 40, raised to 56.
     */
    private static final int BUTTON_MIN_WIDTH = 56;
    private static final int BUTTON_MAX_WIDTH = 72;
    private static final int RESET_BUTTON_WIDTH = 48;
    /**
     * Together with BUTTON_SPACING_Y this puts rows 22 pixels apart, counted from the start y of
     * 52 used in method_25426.
     */
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_SPACING_X = 4;
    private static final int BUTTON_SPACING_Y = 2;
    private static final int SIDE_MARGIN = 16;
    private static final int TITLE_Y = 18;
    /**
     * Horizontal gap between the right end of the widest label and the left edge of the value
     * buttons.
     */
    private static final int SETTING_LABEL_SPACING = 8;
    private static final String HIGHLIGHT_SIMILAR_ITEMS_LABEL = "Highlight similar items on hover";
    private static final String SHOW_ADVANCED_EDITOR_MODE_LABEL = "intelligent sorting mode in chests";
    private static final String SORT_PICKED_UP_ITEM_LABEL = "Sort the picked up item";
    private static final String SHOW_WHERE_THE_ITEMS_WILL_GO_LABEL = "Show where the items will go";
    private static final String GRADUAL_SORTING_LABEL = "Gradual sorting (100-300 ms)";
    private static final String SORT_BUTTON_KEYBIND_LABEL = "Sort button keybind";
    private static final String EDITOR_MODE_KEYBIND_LABEL = "Editor mode";
    private static final String HOTBAR_TOGGLE_KEYBIND_LABEL = "Hotbar lock/ unlock";
    private static final String CONFIG_KEYBIND_LABEL = "Config";
    private static final String CONTAINER_TAKE_IN_KEYBIND_LABEL = "Take into the chest";
    private static final String CONTAINER_TAKE_OUT_KEYBIND_LABEL = "Take out from the chest";
    /**
     * Warnings are drawn this many pixels below the label y of the row they belong to.
     */
    private static final int WARNING_OFFSET_Y = 10;
    /**
     * Marks the middle mouse button inside the pressed-key sets, so mouse and keyboard presses
     * share one Set<Integer>. It only has to differ from every GLFW key code the poll adds.
     */
    private static final int POLLED_MOUSE_MIDDLE = -1002;

    /**
     * Screen that method_25419 hands back to field_22787.method_1507.
     */
    private final class_437 parent;
    /**
     * One value button per row, filled by method_25426. Entries stay null until then, which is why
     * updateButtonMessages and drawSettingLabel check for null.
     */
    private final class_4185[] settingButtons = new class_4185[11];
    /**
     * Rebuilt on each layout pass; drawModButtonSkins walks it to paint the reset buttons.
     */
    private final List<class_4185> resetButtons = new ArrayList<>();
    /**
     * Label y per row, vertically centered on that row's button and also used to place a warning
     * under that row.
     */
    private final int[] settingLabelY = new int[11];
    /**
     * Left x shared by every label and by the warning line.
     */
    private int settingsLabelX;
    /**
     * Row currently capturing a keybind (4 to 9), or -1 when no capture is running.
     * isWaitingForKeybindInput and isEditingKeybindIndex only read this field.
     */
    private int activeKeybindCaptureIndex = -1;
    /**
     * Modifier most recently pressed during the capture. It is not reset when the key is released,
     * so tapping Ctrl and then pressing K still commits Ctrl+K.
     */
    private SortButtonKeybind.Modifier pendingKeybindModifier = SortButtonKeybind.Modifier.NONE;
    /**
     * Text shown on the capturing button: a modifier prefix such as "Ctrl +", or the full
     * combination once one is committed. When it is blank, the button shows empty text.
     */
    private String pendingKeybindDisplay = "";
    /**
     * A single warning slot. drawWarning shows it only while warningText is non-null and
     * warningIndex is zero or more, so showWarning and clearWarning always set the two fields
     * together.
     */
    private String warningText;
    private int warningIndex = -1;
    /**
     * Keys (and POLLED_MOUSE_MIDDLE) that were down at the last poll. A press counts only when it
     * is missing from this set, so holding a key commits once rather than on every frame.
     */
    private final Set<Integer> previouslyPressedKeybindKeys = new HashSet<>();

    public VelreRixConfigScreen(class_437 parent) {
        super(class_2561.method_43470("sort'em all lite config"));
        this.parent = parent;
    }

    /**
     * Lays out a centered column sized to the widest label, then creates each row's value button
     * and reset button at y = 52 + index * 22. For example, row 3 sits at y 118.
     */
    @Override
    protected void method_25426() {
// Labels and buttons are centered together, with the labels to the left of the buttons.
        int buttonWidth = Math.max(BUTTON_MIN_WIDTH, Math.min(BUTTON_MAX_WIDTH, this.field_22789 / 10));
        // With the widest value button: 72 + 4 + 48 = 124 pixels for the button pair.
        int totalWidth = buttonWidth + BUTTON_SPACING_X + RESET_BUTTON_WIDTH;
        int startY = 52;
        // The widest of all eleven labels sets the column start. A label left out of this nested
        // max could run into the value buttons.
        int maxLabelWidth = Math.max(
                this.field_22793.method_1727(HIGHLIGHT_SIMILAR_ITEMS_LABEL),
                Math.max(
                        this.field_22793.method_1727(SHOW_ADVANCED_EDITOR_MODE_LABEL),
                        Math.max(
                                this.field_22793.method_1727(SORT_PICKED_UP_ITEM_LABEL),
                                Math.max(
                                        this.field_22793.method_1727(SHOW_WHERE_THE_ITEMS_WILL_GO_LABEL),
                                        Math.max(
                                                this.field_22793.method_1727(SORT_BUTTON_KEYBIND_LABEL),
                                                Math.max(
                                                        this.field_22793.method_1727(EDITOR_MODE_KEYBIND_LABEL),
                                                        Math.max(
                                                                this.field_22793.method_1727(HOTBAR_TOGGLE_KEYBIND_LABEL),
                                                                Math.max(
                                                                        this.field_22793.method_1727(CONFIG_KEYBIND_LABEL),
                                                                        Math.max(
                                                                                this.field_22793.method_1727(CONTAINER_TAKE_IN_KEYBIND_LABEL),
                                                                                Math.max(
                                                                                        this.field_22793.method_1727(CONTAINER_TAKE_OUT_KEYBIND_LABEL),
                                                                                        this.field_22793.method_1727(GRADUAL_SORTING_LABEL)
                                                                                )
                                                                        )
                                                                )
                                                        )
                                                )
                                        )
                                )
                        )
                )
        );
        // Example: with a widest label of 180, contentWidth = 180 + 8 + 124 = 312. On an 854-wide
        // screen the left edge is (854 − 312) / 2 = 271, and the value buttons start at 271 + 180
        // + 8 = 459.
        int contentWidth = maxLabelWidth + SETTING_LABEL_SPACING + totalWidth;
        // When the content is wider than the screen, the left edge is held at SIDE_MARGIN rather
        // than going negative.
        int contentLeftX = Math.max(SIDE_MARGIN, (this.field_22789 - contentWidth) / 2);
        int startX = contentLeftX + maxLabelWidth + SETTING_LABEL_SPACING;
        this.settingsLabelX = contentLeftX;
        // The list is emptied because this method builds a fresh reset button for every row;
        // settingButtons needs no clearing since each slot is overwritten by index.
        this.resetButtons.clear();

        for (int index = 0; index < this.settingButtons.length; index++) {
            int buttonY = startY + index * (BUTTON_HEIGHT + BUTTON_SPACING_Y);
            class_4185 configButton;

            switch (index) {
                // Toggle rows flip the stored option, drop any warning and refresh every button's
                // text.
                case 0 -> configButton = this.method_37063(class_4185.method_46430(this.highlightSimilarItemsButtonText(), button -> {
                            VelreRixClient.toggleHighlightSimilarItemsOnHover();
                                    this.clearWarning();
                                    this.updateButtonMessages();
                                }
                        )
                        .method_46434(startX, buttonY, buttonWidth, BUTTON_HEIGHT)
                        .method_46431()
                );
                case 1 -> configButton = this.method_37063(class_4185.method_46430(this.showAdvancedEditorModeButtonText(), button -> {
                            VelreRixClient.toggleShowAdvancedEditorMode();
                            this.updateButtonMessages();
                            this.clearWarning();
                        }
                        )
                        .method_46434(startX, buttonY, buttonWidth, BUTTON_HEIGHT)
                        .method_46431()
                );
                case 2 -> configButton = this.method_37063(class_4185.method_46430(this.sortPickedUpItemButtonText(), button -> {
// Forced OFF while a multiplayer server connection is active,
// and shows the server-specific warning when attempted.
                            if (VelreRixClient.isConnectedToMultiplayerServer()) {
                                if (VelreRixClient.isSortPickedUpItemStoredEnabled()) {
                                    VelreRixClient.resetSortPickedUpItem();
                                }
                                this.showWarning("you are on a server you can't use this feature", 2);
                                this.updateButtonMessages();
                                // Returning before the toggle means a click while connected never
                                // turns the option on.
                                return;
                            }

                            // The effective state after the toggle picks the warning. Turning it
                            // on always shows the server warning on row 2. Turning it off clears a
                            // warning only when it is row 2's own, so a conflict warning on
                            // another row stays.
                            VelreRixClient.toggleSortPickedUpItem();
                            if (VelreRixClient.isSortPickedUpItemEnabled()) {
// Replace any other warning with this one.
                                this.clearWarning();
                                this.showWarning("It may be disallowed on servers", 2);
                            } else if (this.warningIndex == 2) {
                                this.clearWarning();
                            }
                            this.updateButtonMessages();
                        }
                        )
                        .method_46434(startX, buttonY, buttonWidth, BUTTON_HEIGHT)
                        .method_46431()
                );
                case 3 -> configButton = this.method_37063(class_4185.method_46430(this.showWhereTheItemsWillGoButtonText(), button -> {
                            VelreRixClient.toggleShowWhereTheItemsWillGo();
                            this.clearWarning();
                            this.updateButtonMessages();
                        }
                        )
                        .method_46434(startX, buttonY, buttonWidth, BUTTON_HEIGHT)
                        .method_46431()
                );
                // Keybind rows only begin a capture here. The stored binding changes later, in
                // commitCapturedKeybind, once a key or middle click arrives.
                case 4 -> configButton = this.method_37063(class_4185.method_46430(this.sortButtonKeybindButtonText(), button -> this.startKeybindCapture(4)
                        )
                        .method_46434(startX, buttonY, buttonWidth, BUTTON_HEIGHT)
                        .method_46431()
                );
                case 5 -> configButton = this.method_37063(class_4185.method_46430(this.editorModeKeybindButtonText(), button -> this.startKeybindCapture(5)
                        )
                        .method_46434(startX, buttonY, buttonWidth, BUTTON_HEIGHT)
                        .method_46431()
                );
                case 6 -> configButton = this.method_37063(class_4185.method_46430(this.hotbarToggleKeybindButtonText(), button -> this.startKeybindCapture(6)
                        )
                        .method_46434(startX, buttonY, buttonWidth, BUTTON_HEIGHT)
                        .method_46431()
                );
                case 7 -> configButton = this.method_37063(class_4185.method_46430(this.configKeybindButtonText(), button -> this.startKeybindCapture(7)
                        )
                        .method_46434(startX, buttonY, buttonWidth, BUTTON_HEIGHT)
                        .method_46431()
                );
                case 8 -> configButton = this.method_37063(class_4185.method_46430(this.containerTakeInKeybindButtonText(), button -> this.startKeybindCapture(8)
                        )
                        .method_46434(startX, buttonY, buttonWidth, BUTTON_HEIGHT)
                        .method_46431()
                );
                case 9 -> configButton = this.method_37063(class_4185.method_46430(this.containerTakeOutKeybindButtonText(), button -> this.startKeybindCapture(9)
                        )
                        .method_46434(startX, buttonY, buttonWidth, BUTTON_HEIGHT)
                        .method_46431()
                );
                // Same toggle pattern as rows 0, 1 and 3.
                case 10 -> configButton = this.method_37063(class_4185.method_46430(this.gradualSortingButtonText(), button -> {
                            VelreRixClient.toggleGradualSorting();
                            this.clearWarning();
                            this.updateButtonMessages();
                        }
                        )
                        .method_46434(startX, buttonY, buttonWidth, BUTTON_HEIGHT)
                        .method_46431()
                );
                default -> configButton = this.method_37063(class_4185.method_46430(class_2561.method_43470(String.valueOf(index)), button -> {
                        }
                        )
                        .method_46434(startX, buttonY, buttonWidth, BUTTON_HEIGHT)
                        .method_46431()
                );
            }

            this.settingButtons[index] = configButton;
            // Centers the text in the 20-pixel button. If field_2000 is 9, the offset is (20 − 9)
            // / 2 = 5, so row 3's label sits at 123.
            this.settingLabelY[index] = buttonY + (BUTTON_HEIGHT - this.field_22793.field_2000) / 2;

            // A copy is needed because the loop variable is not effectively final and so cannot be
            // captured by the lambda.
            final int resetIndex = index;
            // The reset button sits just right of the value button, at startX + buttonWidth + 4,
            // and resets only its own row.
            class_4185 resetButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("reset"), button -> this.resetSetting(resetIndex)
                    )
                    .method_46434(startX + buttonWidth + BUTTON_SPACING_X, buttonY, RESET_BUTTON_WIDTH, BUTTON_HEIGHT)
                    .method_46431()
            );
            // Kept so drawModButtonSkins can paint over the reset buttons as well.
            this.resetButtons.add(resetButton);
        }
    }

    /**
     * With field_22787 null, nothing happens and the screen stays.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
// Keybind capture also polls keys and the middle mouse button each frame.
        this.pollSortKeybindInput();
        // The translucent backdrop is drawn before super so that it sits under the widgets rather
        // than over them.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA101010);
        super.method_25394(context, mouseX, mouseY, deltaTicks);
        // This runs after super, so the mod's skins and centered text paint over the buttons super
        // just drew.
        this.drawModButtonSkins(context, mouseX, mouseY);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, TITLE_Y, 0xFFFFFFFF);
        // Each label uses the y stored for its row index; rows without a built button are skipped
        // inside drawSettingLabel.
        this.drawSettingLabel(context, 0, HIGHLIGHT_SIMILAR_ITEMS_LABEL);
        this.drawSettingLabel(context, 1, SHOW_ADVANCED_EDITOR_MODE_LABEL);
        this.drawSettingLabel(context, 2, SORT_PICKED_UP_ITEM_LABEL);
        this.drawSettingLabel(context, 3, SHOW_WHERE_THE_ITEMS_WILL_GO_LABEL);
        this.drawSettingLabel(context, 4, SORT_BUTTON_KEYBIND_LABEL);
        this.drawSettingLabel(context, 5, EDITOR_MODE_KEYBIND_LABEL);
        this.drawSettingLabel(context, 6, HOTBAR_TOGGLE_KEYBIND_LABEL);
        this.drawSettingLabel(context, 7, CONFIG_KEYBIND_LABEL);
        this.drawSettingLabel(context, 8, CONTAINER_TAKE_IN_KEYBIND_LABEL);
        this.drawSettingLabel(context, 9, CONTAINER_TAKE_OUT_KEYBIND_LABEL);
        this.drawSettingLabel(context, 10, GRADUAL_SORTING_LABEL);
        // Drawn last, so the warning is on top of everything else.
        this.drawWarning(context);
    }

    /**
     * Outside a capture, key events go to super unchanged. During a capture every key is consumed
     * by returning true, so nothing else on the screen reacts to it.
     */
    @Override
    public boolean method_25404(class_11908 input) {
        int keyCode = this.extractKeyCode(input);

        if (!this.isWaitingForKeybindInput()) {
            return super.method_25404(input);
        }

        // Escape cancels the capture and leaves the stored binding as it was.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.stopKeybindCapture();
            this.previouslyPressedKeybindKeys.clear();
            this.clearWarning();
            this.updateButtonMessages();
            return true;
        }

        // A modifier only updates the prefix shown on the button; capture continues until a
        // primary key or middle click.
        if (SortButtonKeybind.isAllowedModifierKey(keyCode)) {
            this.pendingKeybindModifier = SortButtonKeybind.modifierFromKeyCode(keyCode);
            this.pendingKeybindDisplay = this.pendingModifierDisplay();
            this.updateButtonMessages();
            return true;
        }

        // A key that is neither a modifier nor an allowed primary is swallowed, and the capture
        // keeps waiting.
        if (!SortButtonKeybind.isAllowedPrimaryKey(keyCode)) {
            return true;
        }

        // A modifier pressed earlier in the capture takes precedence. Otherwise the one held right
        // now is used, so pressing K while holding Alt (with none pending) gives Alt+K.
        SortButtonKeybind.Modifier modifier = this.pendingKeybindModifier;
        if (modifier == SortButtonKeybind.Modifier.NONE) {
            modifier = this.currentHeldModifier();
        }

        this.commitCapturedKeybind(new SortButtonKeybind(modifier, keyCode));
        return true;
    }

    /**
     * Rewrites every row's text from the current settings and capture state. It is called after
     * any change so the buttons never show stale values.
     */
    private void updateButtonMessages() {
        if (this.settingButtons[0] != null) {
            this.settingButtons[0].method_25355(this.highlightSimilarItemsButtonText());
        }
        if (this.settingButtons[1] != null) {
            this.settingButtons[1].method_25355(this.showAdvancedEditorModeButtonText());
        }
        if (this.settingButtons[2] != null) {
            this.settingButtons[2].method_25355(this.sortPickedUpItemButtonText());
        }
        if (this.settingButtons[3] != null) {
            this.settingButtons[3].method_25355(this.showWhereTheItemsWillGoButtonText());
        }
        if (this.settingButtons[4] != null) {
            this.settingButtons[4].method_25355(this.sortButtonKeybindButtonText());
        }
        if (this.settingButtons[5] != null) {
            this.settingButtons[5].method_25355(this.editorModeKeybindButtonText());
        }
        if (this.settingButtons[6] != null) {
            this.settingButtons[6].method_25355(this.hotbarToggleKeybindButtonText());
        }
        if (this.settingButtons[7] != null) {
            this.settingButtons[7].method_25355(this.configKeybindButtonText());
        }
        if (this.settingButtons[8] != null) {
            this.settingButtons[8].method_25355(this.containerTakeInKeybindButtonText());
        }
        if (this.settingButtons[9] != null) {
            this.settingButtons[9].method_25355(this.containerTakeOutKeybindButtonText());
        }
        if (this.settingButtons[10] != null) {
            this.settingButtons[10].method_25355(this.gradualSortingButtonText());
        }
    }

    /**
     * Before method_25426 has built the row, its label y is not set yet, so nothing is drawn.
     */
    private void drawSettingLabel(class_332 context, int index, String label) {
        if (this.settingButtons[index] == null) {
            return;
        }

        context.method_51433(this.field_22793, label, this.settingsLabelX, this.settingLabelY[index], 0xFFFFFFFF, false);
    }

    /**
     * Every value and reset button gets the mod's background and centered text from
     * ModButtonTextureRenderer.
     */
    private void drawModButtonSkins(class_332 context, int mouseX, int mouseY) {
        for (class_4185 settingButton : this.settingButtons) {
            ModButtonTextureRenderer.drawButtonBackground(context, settingButton, mouseX, mouseY);
            ModButtonTextureRenderer.drawCenteredButtonText(context, this.field_22793, settingButton);
        }

        for (class_4185 resetButton : this.resetButtons) {
            ModButtonTextureRenderer.drawButtonBackground(context, resetButton, mouseX, mouseY);
            ModButtonTextureRenderer.drawCenteredButtonText(context, this.field_22793, resetButton);
        }
    }

    /**
     * An index outside 0–10 returns early, without a refresh.
     */
    private void resetSetting(int index) {
        switch (index) {
            case 0 -> VelreRixClient.resetHighlightSimilarItemsOnHover();
            case 1 -> VelreRixClient.resetShowAdvancedEditorMode();
            case 2 -> VelreRixClient.resetSortPickedUpItem();
            case 3 -> VelreRixClient.resetShowWhereTheItemsWillGo();
            case 4 -> VelreRixClient.resetSortButtonKeybind();
            case 5 -> VelreRixClient.resetEditorModeKeybind();
            case 6 -> VelreRixClient.resetHotbarToggleKeybind();
            case 7 -> VelreRixClient.resetConfigKeybind();
            case 8 -> VelreRixClient.resetContainerTakeInKeybind();
            case 9 -> VelreRixClient.resetContainerTakeOutKeybind();
            case 10 -> VelreRixClient.resetGradualSorting();
            default -> {
                return;
            }
        }

        // Resetting any keybind row ends whichever capture is running, even one on another row,
        // and clears the pressed set so the next capture starts fresh.
        if (index >= 4 && index <= 9) {
            this.stopKeybindCapture();
            this.previouslyPressedKeybindKeys.clear();
        }
        this.updateButtonMessages();
    }

    /**
     * Each toggle label reads the current state: "on" in green (0xFF55FF55), "off" in red
     * (0xFFFF5555).
     */
    private class_2561 highlightSimilarItemsButtonText() {
        return VelreRixClient.isHighlightSimilarItemsOnHoverEnabled()
                ? class_2561.method_43470("on").method_27694(style -> style.method_36139(0xFF55FF55))
                : class_2561.method_43470("off").method_27694(style -> style.method_36139(0xFFFF5555));
    }

    private class_2561 sortPickedUpItemButtonText() {
        return VelreRixClient.isSortPickedUpItemEnabled()
                ? class_2561.method_43470("on").method_27694(style -> style.method_36139(0xFF55FF55))
                : class_2561.method_43470("off").method_27694(style -> style.method_36139(0xFFFF5555));
    }

    private class_2561 showAdvancedEditorModeButtonText() {
        return VelreRixClient.isShowAdvancedEditorModeEnabled()
                ? class_2561.method_43470("on").method_27694(style -> style.method_36139(0xFF55FF55))
                : class_2561.method_43470("off").method_27694(style -> style.method_36139(0xFFFF5555));
    }

    private class_2561 showWhereTheItemsWillGoButtonText() {
        return VelreRixClient.isShowWhereTheItemsWillGoEnabled()
                ? class_2561.method_43470("on").method_27694(style -> style.method_36139(0xFF55FF55))
                : class_2561.method_43470("off").method_27694(style -> style.method_36139(0xFFFF5555));
    }

    private class_2561 gradualSortingButtonText() {
        return VelreRixClient.isGradualSortingEnabled()
                ? class_2561.method_43470("on").method_27694(style -> style.method_36139(0xFF55FF55))
                : class_2561.method_43470("off").method_27694(style -> style.method_36139(0xFFFF5555));
    }

    /**
     * Outside this row's capture the stored binding is shown. During capture the pending text is
     * shown, or nothing until the first modifier or key.
     */
    private class_2561 sortButtonKeybindButtonText() {
        if (!this.isEditingKeybindIndex(4)) {
            return class_2561.method_43470(VelreRixClient.getSortButtonKeybind().displayString());
        }
        if (!this.pendingKeybindDisplay.isBlank()) {
            return class_2561.method_43470(this.pendingKeybindDisplay);
        }
        return class_2561.method_43470("");
    }

    private class_2561 editorModeKeybindButtonText() {
        if (!this.isEditingKeybindIndex(5)) {
            return class_2561.method_43470(VelreRixClient.getEditorModeKeybind().displayString());
        }
        if (!this.pendingKeybindDisplay.isBlank()) {
            return class_2561.method_43470(this.pendingKeybindDisplay);
        }
        return class_2561.method_43470("");
    }

    private class_2561 hotbarToggleKeybindButtonText() {
        if (!this.isEditingKeybindIndex(6)) {
            return class_2561.method_43470(VelreRixClient.getHotbarToggleKeybind().displayString());
        }
        if (!this.pendingKeybindDisplay.isBlank()) {
            return class_2561.method_43470(this.pendingKeybindDisplay);
        }
        return class_2561.method_43470("");
    }

    private class_2561 configKeybindButtonText() {
        if (!this.isEditingKeybindIndex(7)) {
            return class_2561.method_43470(VelreRixClient.getConfigKeybind().displayString());
        }
        if (!this.pendingKeybindDisplay.isBlank()) {
            return class_2561.method_43470(this.pendingKeybindDisplay);
        }
        return class_2561.method_43470("");
    }

    private class_2561 containerTakeInKeybindButtonText() {
        if (!this.isEditingKeybindIndex(8)) {
            return class_2561.method_43470(VelreRixClient.getContainerTakeInKeybind().displayString());
        }
        if (!this.pendingKeybindDisplay.isBlank()) {
            return class_2561.method_43470(this.pendingKeybindDisplay);
        }
        return class_2561.method_43470("");
    }

    private class_2561 containerTakeOutKeybindButtonText() {
        if (!this.isEditingKeybindIndex(9)) {
            return class_2561.method_43470(VelreRixClient.getContainerTakeOutKeybind().displayString());
        }
        if (!this.pendingKeybindDisplay.isBlank()) {
            return class_2561.method_43470(this.pendingKeybindDisplay);
        }
        return class_2561.method_43470("");
    }

    /**
     * NONE maps to "", which leaves pendingKeybindDisplay blank so the capturing button stays
     * empty.
     */
    private String pendingModifierDisplay() {
        return switch (this.pendingKeybindModifier) {
            case CTRL -> "Ctrl +";
            case ALT -> "Alt +";
            case SHIFT -> "Shift +";
            case NONE -> "";
        };
    }

    /**
     * Checks Ctrl, then Alt, then Shift, returning the first found, so holding Shift and Alt gives
     * ALT. Without a client, or with a window handle of 0, it returns NONE.
     */
    private SortButtonKeybind.Modifier currentHeldModifier() {
        long windowHandle = this.field_22787 == null ? 0L : this.field_22787.method_22683().method_4490();
        if (windowHandle == 0L) {
            return SortButtonKeybind.Modifier.NONE;
        }

        if (GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS) {
            return SortButtonKeybind.Modifier.CTRL;
        }
        if (GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS) {
            return SortButtonKeybind.Modifier.ALT;
        }
        if (GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS) {
            return SortButtonKeybind.Modifier.SHIFT;
        }

        return SortButtonKeybind.Modifier.NONE;
    }

    /**
     * Overwrites any earlier warning; only one is kept.
     */
    private void showWarning(String warning, int index) {
        this.warningText = warning;
        this.warningIndex = index;
    }

    private void clearWarning() {
        this.warningText = null;
        this.warningIndex = -1;
    }

    private void drawWarning(class_332 context) {
        if (this.warningText == null || this.warningIndex < 0) {
            return;
        }

        // Drawn in orange at the label x, WARNING_OFFSET_Y below the owning row's label.
        context.method_51433(
                this.field_22793,
                this.warningText,
                this.settingsLabelX,
                this.settingLabelY[this.warningIndex] + WARNING_OFFSET_Y,
                0xFFFFAA00,
                false
        );
    }

    /**
     * Tries the listed accessor names in order and returns the first that yields an Integer. A
     * name that is missing or fails to invoke is skipped.
     */
    private int extractKeyCode(class_11908 input) {
        for (String methodName : new String[]{"keyCode", "key", "code", "getKeyCode"}) {
            try {
                Method method = input.getClass().getMethod(methodName);
                Object value = method.invoke(input);
                if (value instanceof Integer integerValue) {
                    return integerValue;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }

        // At run time the record's accessors carry generated names: its first component is the key.
        try {
            if (input.getClass().getRecordComponents()[0].getAccessor().invoke(input) instanceof Integer integerValue) {
                return integerValue;
            }
        } catch (ReflectiveOperationException ignored) {
        }

        // When no accessor yields an Integer, GLFW_KEY_UNKNOWN is passed on to the checks in
        // method_25404.
        return GLFW.GLFW_KEY_UNKNOWN;
    }

    /**
     * Runs on every frame. It detects newly pressed modifiers, letters, digits and the middle
     * mouse button by comparing the current GLFW state with previouslyPressedKeybindKeys.
     */
    private void pollSortKeybindInput() {
        // When idle, the set is emptied so a later capture does not inherit old presses.
        if (!this.isWaitingForKeybindInput() || this.field_22787 == null) {
            this.previouslyPressedKeybindKeys.clear();
            return;
        }

        long windowHandle = this.field_22787.method_22683().method_4490();
        Set<Integer> currentlyPressedKeys = new HashSet<>();

        // If two modifiers are newly pressed in the same frame, the later one in this array wins;
        // for example, Ctrl and Shift together leave SHIFT pending.
        for (int modifierKey : new int[]{
                GLFW.GLFW_KEY_LEFT_CONTROL,
                GLFW.GLFW_KEY_RIGHT_CONTROL,
                GLFW.GLFW_KEY_LEFT_ALT,
                GLFW.GLFW_KEY_RIGHT_ALT,
                GLFW.GLFW_KEY_LEFT_SHIFT,
                GLFW.GLFW_KEY_RIGHT_SHIFT
        }) {
            if (GLFW.glfwGetKey(windowHandle, modifierKey) == GLFW.GLFW_PRESS) {
                currentlyPressedKeys.add(modifierKey);
                if (!this.previouslyPressedKeybindKeys.contains(modifierKey)) {
                    this.pendingKeybindModifier = SortButtonKeybind.modifierFromKeyCode(modifierKey);
                    this.pendingKeybindDisplay = this.pendingModifierDisplay();
                    this.updateButtonMessages();
                }
            }
        }

        // Letters A–Z and digits 0–9 have consecutive GLFW codes, so each range is walked with a
        // plain counter.
        for (int keyCode = GLFW.GLFW_KEY_A; keyCode <= GLFW.GLFW_KEY_Z; keyCode++) {
            this.handlePolledPrimaryKey(windowHandle, keyCode, currentlyPressedKeys);
        }

        for (int keyCode = GLFW.GLFW_KEY_0; keyCode <= GLFW.GLFW_KEY_9; keyCode++) {
            this.handlePolledPrimaryKey(windowHandle, keyCode, currentlyPressedKeys);
        }

        // The middle button is checked after the keys, so a letter newly pressed in the same frame
        // commits first.
        this.handlePolledMouseInput(windowHandle, currentlyPressedKeys);

        // The current presses replace the old set. A released key drops out, so pressing it again
        // counts as new.
        this.previouslyPressedKeybindKeys.clear();
        this.previouslyPressedKeybindKeys.addAll(currentlyPressedKeys);
    }

    private void handlePolledPrimaryKey(long windowHandle, int keyCode, Set<Integer> currentlyPressedKeys) {
        if (GLFW.glfwGetKey(windowHandle, keyCode) != GLFW.GLFW_PRESS) {
            return;
        }

        currentlyPressedKeys.add(keyCode);
        // A key still held since the previous poll does not commit again.
        if (this.previouslyPressedKeybindKeys.contains(keyCode)) {
            return;
        }

        this.commitCapturedKeybind(new SortButtonKeybind(this.pendingCaptureModifier(), keyCode));
    }

    /**
     * Begins capture for one row. Modifiers and the middle button already down are seeded into the
     * pressed set, so a button held at the click is not taken as fresh input. A seeded modifier is
     * still picked up through currentHeldModifier if it is held at commit.
     */
    private void startKeybindCapture(int index) {
        this.activeKeybindCaptureIndex = index;
        this.pendingKeybindModifier = SortButtonKeybind.Modifier.NONE;
        this.pendingKeybindDisplay = "";
        this.previouslyPressedKeybindKeys.clear();
        this.captureAlreadyPressedInputs();
        this.clearWarning();
        this.updateButtonMessages();
    }

    /**
     * The pressed set is left alone here; each caller clears it where needed.
     */
    private void stopKeybindCapture() {
        this.activeKeybindCaptureIndex = -1;
        this.pendingKeybindModifier = SortButtonKeybind.Modifier.NONE;
        this.pendingKeybindDisplay = "";
    }

    private boolean isWaitingForKeybindInput() {
        return this.activeKeybindCaptureIndex >= 0;
    }

    private boolean isEditingKeybindIndex(int index) {
        return this.activeKeybindCaptureIndex == index;
    }

    /**
     * Only rows 4–9 have a setter; any other index does nothing.
     */
    private void applyKeybindForCurrentCapture(SortButtonKeybind newKeybind) {
        switch (this.activeKeybindCaptureIndex) {
            case 4 -> VelreRixClient.setSortButtonKeybind(newKeybind);
            case 5 -> VelreRixClient.setEditorModeKeybind(newKeybind);
            case 6 -> VelreRixClient.setHotbarToggleKeybind(newKeybind);
            case 7 -> VelreRixClient.setConfigKeybind(newKeybind);
            case 8 -> VelreRixClient.setContainerTakeInKeybind(newKeybind);
            case 9 -> VelreRixClient.setContainerTakeOutKeybind(newKeybind);
            default -> {
            }
        }
    }

    /**
     * A new middle click commits a mouse binding through SortButtonKeybind.mouseMiddleClick,
     * carrying the same modifier choice as a key press.
     */
    private void handlePolledMouseInput(long windowHandle, Set<Integer> currentlyPressedKeys) {
        if (GLFW.glfwGetMouseButton(windowHandle, GLFW.GLFW_MOUSE_BUTTON_MIDDLE) == GLFW.GLFW_PRESS) {
            currentlyPressedKeys.add(POLLED_MOUSE_MIDDLE);
            if (!this.previouslyPressedKeybindKeys.contains(POLLED_MOUSE_MIDDLE)) {
                this.commitCapturedKeybind(SortButtonKeybind.mouseMiddleClick(this.pendingCaptureModifier()));
            }
        }
    }

    /**
     * Same precedence as in method_25404: the pending modifier first, then whatever is held at
     * this moment.
     */
    private SortButtonKeybind.Modifier pendingCaptureModifier() {
        if (this.pendingKeybindModifier != SortButtonKeybind.Modifier.NONE) {
            return this.pendingKeybindModifier;
        }
        return this.currentHeldModifier();
    }

    /**
     * The combination is written to the button first, so a rejected one stays visible. On a
     * conflict the capture stays open with the warning on that row, and the next key tried can
     * replace it. On success the binding is stored, capture ends, and the warning and pressed set
     * are cleared.
     */
    private void commitCapturedKeybind(SortButtonKeybind newKeybind) {
        this.pendingKeybindDisplay = newKeybind.displayString();
        this.updateButtonMessages();

        if (VelreRixClient.isSortButtonKeybindUsedElsewhere(newKeybind)) {
            this.showWarning("this kybind is used in an other place", this.activeKeybindCaptureIndex);
            return;
        }

        this.applyKeybindForCurrentCapture(newKeybind);
        this.stopKeybindCapture();
        this.previouslyPressedKeybindKeys.clear();
        this.clearWarning();
        this.updateButtonMessages();
    }

    /**
     * Only modifiers and the middle button are seeded. Letters and digits held at the click are
     * not, so they commit on the first poll.
     */
    private void captureAlreadyPressedInputs() {
        if (this.field_22787 == null) {
            return;
        }

        long windowHandle = this.field_22787.method_22683().method_4490();
        for (int modifierKey : new int[]{
                GLFW.GLFW_KEY_LEFT_CONTROL,
                GLFW.GLFW_KEY_RIGHT_CONTROL,
                GLFW.GLFW_KEY_LEFT_ALT,
                GLFW.GLFW_KEY_RIGHT_ALT,
                GLFW.GLFW_KEY_LEFT_SHIFT,
                GLFW.GLFW_KEY_RIGHT_SHIFT
        }) {
            if (GLFW.glfwGetKey(windowHandle, modifierKey) == GLFW.GLFW_PRESS) {
                this.previouslyPressedKeybindKeys.add(modifierKey);
            }
        }

        if (GLFW.glfwGetMouseButton(windowHandle, GLFW.GLFW_MOUSE_BUTTON_MIDDLE) == GLFW.GLFW_PRESS) {
            this.previouslyPressedKeybindKeys.add(POLLED_MOUSE_MIDDLE);
        }
    }

    /**
     * Lets code outside this class ask whether a capture is in progress.
     */
    public boolean isCapturingKeybindInput() {
        return this.isWaitingForKeybindInput();
    }
}
