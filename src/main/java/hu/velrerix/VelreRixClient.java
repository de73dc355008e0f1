/*
 * Client-side mod entry point that keeps all sorting, editor and keybind state in static fields
 * and drives it from a per-tick callback and a HUD render callback. Each end-of-tick callback
 * polls keyboard and mouse through GLFW and compares each configured keybind with its stored "was
 * down" flag to find new presses. Those presses go to sorting, editor toggling, the config screen,
 * the hotbar toggle or container transfer helpers, and the tick then runs pickup auto-sort and
 * gradual sorting. Public static methods called from elsewhere change editor state: the selected
 * category, the painted slot map and save/clear arming. Painted layouts persist as three named
 * save slots in one JSON file, client options and keybinds in a second JSON file, and both are
 * loaded once at initialization before the callbacks are registered.
 */
package hu.velrerix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_3675;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_476;
import net.minecraft.class_481;
import net.minecraft.class_490;
import net.minecraft.class_7923;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class VelreRixClient implements ClientModInitializer {
    public static final String MOD_ID = "velrerix";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Hotbar geometry in GUI pixels, used only by renderEditorModeHint to place the editor keybind
     * hint just right of the hotbar: 91 from the screen centre, shifted by the -2 margin.
     */
    private static final int HOTBAR_HALF_WIDTH = 91;
    private static final int HOTBAR_RIGHT_MARGIN = -2;
    /**
     * Vertical offset of the hint from the bottom edge, and the square box the single-character
     * hint is centred in.
     */
    private static final int HOTBAR_TEXT_Y_OFFSET = 21;
    private static final int HOTBAR_HINT_BOX_SIZE = 20;
    private static final boolean DEFAULT_HIGHLIGHT_SIMILAR_ITEMS_ON_HOVER = false;
    private static final boolean DEFAULT_SHOW_ADVANCED_EDITOR_MODE = false;
    private static final boolean DEFAULT_SORT_PICKED_UP_ITEM = false;
    private static final boolean DEFAULT_SHOW_WHERE_THE_ITEMS_WILL_GO = false;
    private static final boolean DEFAULT_GRADUAL_SORTING_ENABLED = false;
    /**
     * Defaults restored by the reset methods and by loadClientConfig when a key is absent or
     * loading fails.
     */
    private static final SortButtonKeybind DEFAULT_SORT_BUTTON_KEYBIND = SortButtonKeybind.defaultKeybind();
    private static final SortButtonKeybind DEFAULT_EDITOR_MODE_KEYBIND = new SortButtonKeybind(SortButtonKeybind.Modifier.NONE, GLFW.GLFW_KEY_H);
    private static final SortButtonKeybind DEFAULT_HOTBAR_TOGGLE_KEYBIND = new SortButtonKeybind(SortButtonKeybind.Modifier.ALT, GLFW.GLFW_KEY_G);
    private static final SortButtonKeybind DEFAULT_CONFIG_KEYBIND = new SortButtonKeybind(SortButtonKeybind.Modifier.NONE, GLFW.GLFW_KEY_J);
    private static final SortButtonKeybind DEFAULT_CONTAINER_TAKE_IN_KEYBIND = new SortButtonKeybind(SortButtonKeybind.Modifier.CTRL, GLFW.GLFW_KEY_Q);
    private static final SortButtonKeybind DEFAULT_CONTAINER_TAKE_OUT_KEYBIND = new SortButtonKeybind(SortButtonKeybind.Modifier.CTRL, GLFW.GLFW_KEY_E);
    /**
     * Largest gap between two left-click press edges for the second to count as a double click;
     * the check is inclusive, so exactly 250 still counts.
     */
    private static final long DOUBLE_CLICK_THRESHOLD_MS = 250L;
    /**
     * With 1, handlePickupAutoSort sees the increase on tick N, sets the counter to 1 and
     * decrements it to 0, then sorts on tick N+1, unless another increase on N+1 sets it back to
     * 1.
     */
    private static final int PICKUP_SORT_DELAY_TICKS = 1;
    /**
     * Shared pretty-printing Gson used for both the saves file and the client config file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Only these keys are read from or written to the saves file, so any other key found in the
     * file is dropped on load and not written back.
     */
    private static final String[] SAVE_SLOT_NAMES = {"save1", "save2", "save3"};
    /**
     * getInfoPanelLines reads indices 0 through 6 directly, so this list must keep at least seven
     * entries.
     */
    private static final List<String> INFO_PANEL_LINES = List.of(
        "Sort'em All Lite is a simple yet powerful inventory sorting mod that lets you organize your items your own way.",
        "",
        "It includes multiple sorting modes (such as alphabetical, stack size, and item type), along with a unique visual editor where you can assign colors to inventory slots to define what type of items should go there.",
        "",
        "In editor mode, you can mark slots, save layouts (with multiple presets), and apply them instantly with a single click.",
        "",
        "The mod can also select the best or most suitable item within a category, making gameplay faster and more convenient."
    );
    /**
     * Sort modes and the transfer mode are held in memory only; persistClientConfig does not write
     * them, so each launch starts from these values.
     */
    private static SortMode sortMode = SortMode.ABC;
    private static ContainerSortMode containerSortMode = ContainerSortMode.ABC;
    private static ContainerTransferMode containerTransferMode = ContainerTransferMode.VANILLA;
    /**
     * Previous-tick pressed state of each keybind; an action fires only on the tick its binding
     * goes from not matching to matching, so holding a key does not repeat it.
     */
    private static boolean editorModeEnabled;
    private static boolean editorModeKeybindWasDown;
    private static boolean configKeybindWasDown;
    private static boolean sortKeybindWasDown;
    private static boolean hotbarToggleKeybindWasDown;
    private static boolean containerTakeInKeybindWasDown;
    private static boolean containerTakeOutKeybindWasDown;
    /**
     * Previous-tick mouse button states and the time of the last left-click press edge; 0 means no
     * click yet, which keeps the very first click from counting as a double click.
     */
    private static boolean leftMouseWasDown;
    private static boolean middleMouseWasDown;
    private static long lastLeftMouseClickAtMs;
    /**
     * True while the two vanilla bindings are unbound; savedInventoryBoundKey and
     * savedDropBoundKey hold the keys to put back when suppression ends.
     */
    private static boolean containerVanillaKeysSuppressed;
    private static class_3675.class_306 savedInventoryBoundKey;
    private static class_3675.class_306 savedDropBoundKey;
    /**
     * Null means no category selected; setSelectedEditorCategory and enableEraser keep a selected
     * category and the eraser mutually exclusive.
     */
    private static EditorCategory selectedEditorCategory;
    /**
     * Current in-memory layout, slot id to category; saveCurrentPaintLayout copies it into
     * savedPaintLayouts and loadSavedPaintLayout replaces it from there.
     */
    private static final Map<Integer, EditorCategory> paintedSlots = new HashMap<>();
    /**
     * Save slot name to (slot id to category png name), mirroring the saves file; insertion
     * ordered.
     */
    private static final Map<String, Map<Integer, String>> savedPaintLayouts = new LinkedHashMap<>();
    private static boolean eraserEnabled;
    private static boolean saveModeArmed;
    private static boolean saveListVisible;
    private static boolean clearSaveModeArmed;
    private static boolean paintedSlotOverlaysHidden;
    private static boolean infoPanelVisible;
    /**
     * Toggled only by toggleHotbarSorting and not written to the config file, so it is true again
     * on every launch.
     */
    private static boolean hotbarSortingEnabled = true;
    private static boolean highlightSimilarItemsOnHover = DEFAULT_HIGHLIGHT_SIMILAR_ITEMS_ON_HOVER;
    private static boolean showAdvancedEditorMode = DEFAULT_SHOW_ADVANCED_EDITOR_MODE;
    private static boolean sortPickedUpItem = DEFAULT_SORT_PICKED_UP_ITEM;
    private static boolean showWhereTheItemsWillGo = DEFAULT_SHOW_WHERE_THE_ITEMS_WILL_GO;
    private static boolean gradualSortingEnabled = DEFAULT_GRADUAL_SORTING_ENABLED;
    private static SortButtonKeybind sortButtonKeybind = DEFAULT_SORT_BUTTON_KEYBIND;
    private static SortButtonKeybind editorModeKeybind = DEFAULT_EDITOR_MODE_KEYBIND;
    private static SortButtonKeybind hotbarToggleKeybind = DEFAULT_HOTBAR_TOGGLE_KEYBIND;
    private static SortButtonKeybind configKeybind = DEFAULT_CONFIG_KEYBIND;
    private static SortButtonKeybind containerTakeInKeybind = DEFAULT_CONTAINER_TAKE_IN_KEYBIND;
    private static SortButtonKeybind containerTakeOutKeybind = DEFAULT_CONTAINER_TAKE_OUT_KEYBIND;
    /**
     * Cleared the first time editor mode is switched on, so the info panel opens automatically
     * only once per game session.
     */
    private static boolean firstEditorOpenPendingInfo = true;
    private static String transientStatusMessage;
    private static long transientStatusMessageExpiresAtMs;
    /**
     * Item totals from the previous tick, keyed by item registry id plus component string;
     * compared against the current totals to detect pickups.
     */
    private static final Map<String, Integer> pickupTrackedInventoryTotals = new HashMap<>();
    /**
     * -1 means no pickup sort is pending; 0 or more is the number of ticks left before it runs.
     */
    private static int pendingPickupSortTicks = -1;

    @Override
    public void onInitializeClient() {
        LOGGER.info("Sort'em All Lite client initialized");
        // Both files are loaded before the tick callback is registered, so the first tick already
        // matches against the persisted keybinds.
        loadSavedPaintLayouts();
        loadClientConfig();
        ItemSpriteAverageColorCache.initialize();

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ItemSpriteAverageColorCache.rebuildIfNeeded(client);

            // Global keybinds are blocked while a text field has focus or the config screen is
            // open; inventory and container actions additionally need their own screen type to be
            // showing.
            boolean configScreenOpen = client.field_1755 instanceof VelreRixConfigScreen;
            boolean typingIntoInput = isTypingIntoTextField(client.field_1755);
            boolean allowGlobalKeybinds = !typingIntoInput && !configScreenOpen;
            boolean inventoryScreenOpen = (client.field_1755 instanceof class_490)
                || (client.field_1755 instanceof class_481);
            boolean containerScreenOpen = client.field_1755 instanceof class_476;
            boolean allowInventoryActionKeybinds = allowGlobalKeybinds && inventoryScreenOpen;
            boolean allowContainerActionKeybinds = allowGlobalKeybinds && containerScreenOpen;
            long windowHandle = client.method_22683().method_4490();
            // Polled once per tick and shared by every matches call below, because polling updates
            // the shared mouse edge state and a second poll would see no click.
            SortButtonKeybind.MouseBindingState mouseBindingState = pollMouseBindingState(windowHandle);
            boolean ctrlDown = GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;
            // Suppression is wanted only while a class_476 screen is open, Ctrl is held and no
            // text field has focus; releasing Ctrl or leaving the screen restores the bindings on
            // the next tick.
            updateContainerVanillaKeySuppression(client, client.field_1755 instanceof class_476 && ctrlDown && !typingIntoInput);

            boolean editorKeybindDown = editorModeKeybind.matches(windowHandle, mouseBindingState);
            if (editorKeybindDown && !editorModeKeybindWasDown && allowGlobalKeybinds) {
                toggleEditorMode(client);
            }
            // The was-down flag is updated even when the action was not allowed, so a key held
            // down while typing does not fire once typing ends.
            editorModeKeybindWasDown = editorKeybindDown;

            boolean configKeybindDown = configKeybind.matches(windowHandle, mouseBindingState);
            // Unlike the other keybinds, this one still works on the config screen, where
            // openConfigScreen closes it, except while that screen is capturing input for a new
            // keybind.
            boolean configKeybindAllowed = !typingIntoInput
                && !(client.field_1755 instanceof VelreRixConfigScreen configScreen && configScreen.isCapturingKeybindInput());
            if (configKeybindDown && !configKeybindWasDown && configKeybindAllowed) {
                openConfigScreen(client);
            }
            configKeybindWasDown = configKeybindDown;

            boolean sortKeybindDown = sortButtonKeybind.matches(windowHandle, mouseBindingState);
            // Quick sort works in either inventory-type screens or container screens;
            // triggerQuickSort picks the sorter from the current screen type.
            if (sortKeybindDown && !sortKeybindWasDown && (allowInventoryActionKeybinds || allowContainerActionKeybinds)) {
                triggerQuickSort(client);
            }
            sortKeybindWasDown = sortKeybindDown;

            boolean hotbarKeybindDown = hotbarToggleKeybind.matches(windowHandle, mouseBindingState);
            if (hotbarKeybindDown && !hotbarToggleKeybindWasDown && allowInventoryActionKeybinds) {
                toggleHotbarSorting();
            }
            hotbarToggleKeybindWasDown = hotbarKeybindDown;

            boolean containerTakeInDown = containerTakeInKeybind.matches(windowHandle, mouseBindingState);
            // The pattern binding both rechecks the screen type and gives the container screen
            // whose method_17577 result is handed to the transfer helper.
            if (containerTakeInDown && !containerTakeInKeybindWasDown && allowContainerActionKeybinds
                && client.field_1755 instanceof class_476 containerScreen) {
                ContainerTransferHelper.moveIntoContainer(containerScreen.method_17577(), containerTransferMode);
            }
            containerTakeInKeybindWasDown = containerTakeInDown;

            boolean containerTakeOutDown = containerTakeOutKeybind.matches(windowHandle, mouseBindingState);
            if (containerTakeOutDown && !containerTakeOutKeybindWasDown && allowContainerActionKeybinds
                && client.field_1755 instanceof class_476 containerScreen) {
                ContainerTransferHelper.moveOutOfContainer(containerScreen.method_17577(), containerTransferMode);
            }
            containerTakeOutKeybindWasDown = containerTakeOutDown;

            // Runs every tick whatever the keybinds did, so pickup tracking stays current even
            // with no screen open.
            handlePickupAutoSort(client);
            InventorySorter.tickGradualSort(client);
        });

        // Draws the editor keybind hint beside the hotbar on every HUD render.
        HudRenderCallback.EVENT.register(VelreRixClient::renderEditorModeHint);
    }

    /**
     * Must run exactly once per tick, since it updates leftMouseWasDown, middleMouseWasDown and
     * the last click time. Example: presses at 1000 and 1200 make the second a double click (200
     * <= 250), and a third at 1300 is also a double click because each press resets the time.
     */
    private static SortButtonKeybind.MouseBindingState pollMouseBindingState(long windowHandle) {
        boolean leftMouseDown = GLFW.glfwGetMouseButton(windowHandle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        boolean middleMouseDown = GLFW.glfwGetMouseButton(windowHandle, GLFW.GLFW_MOUSE_BUTTON_MIDDLE) == GLFW.GLFW_PRESS;
        boolean leftClickTriggered = leftMouseDown && !leftMouseWasDown;
        boolean middleClickTriggered = middleMouseDown && !middleMouseWasDown;
        long now = class_156.method_658();
        boolean leftDoubleClickTriggered = leftClickTriggered
            && lastLeftMouseClickAtMs > 0L
            && now - lastLeftMouseClickAtMs <= DOUBLE_CLICK_THRESHOLD_MS;

        // Every new press, double click or not, becomes the reference time for the next one.
        if (leftClickTriggered) {
            lastLeftMouseClickAtMs = now;
        }

        leftMouseWasDown = leftMouseDown;
        middleMouseWasDown = middleMouseDown;
        return new SortButtonKeybind.MouseBindingState(leftClickTriggered, leftDoubleClickTriggered, middleClickTriggered);
    }

    /**
     * Acts only on transitions: on entering suppression it records the current keys and binds both
     * to class_3675.field_16237, and on leaving it puts back the recorded keys. The flag makes
     * repeated calls with the same argument do nothing, and a null field_1690 leaves everything
     * unchanged.
     */
    private static void updateContainerVanillaKeySuppression(class_310 client, boolean shouldSuppress) {
        if (client.field_1690 == null) {
            return;
        }

        if (shouldSuppress) {
            if (!containerVanillaKeysSuppressed) {
                // The method_1429 result is only the fallback; readBoundKey replaces it with the
                // non-final field value when one is found.
                savedInventoryBoundKey = client.field_1690.field_1822.method_1429();
                savedDropBoundKey = client.field_1690.field_1869.method_1429();
                savedInventoryBoundKey = readBoundKey(client.field_1690.field_1822, savedInventoryBoundKey);
                savedDropBoundKey = readBoundKey(client.field_1690.field_1869, savedDropBoundKey);
                client.field_1690.field_1822.method_1422(class_3675.field_16237);
                client.field_1690.field_1869.method_1422(class_3675.field_16237);
                // class_304.method_1426 is called after each batch of method_1422 calls, in both
                // directions, so it must follow the rebinding.
                class_304.method_1426();
                containerVanillaKeysSuppressed = true;
            }
            return;
        }

        if (!containerVanillaKeysSuppressed) {
            return;
        }

        // A null saved key leaves that binding as it currently is rather than binding it to null.
        if (savedInventoryBoundKey != null) {
            client.field_1690.field_1822.method_1422(savedInventoryBoundKey);
        }
        if (savedDropBoundKey != null) {
            client.field_1690.field_1869.method_1422(savedDropBoundKey);
        }
        class_304.method_1426();
        containerVanillaKeysSuppressed = false;
    }

    // Reads the bound key field of the binding reflectively (the default key's field is final), falling back to the given key.
    private static class_3675.class_306 readBoundKey(class_304 keyBinding, class_3675.class_306 fallback) {
        try {
            // Returns the first non-final field of type class_3675.class_306 with a non-null
            // value, in getDeclaredFields order, which the reflection API does not fix; fields
            // holding null are skipped.
            for (Field field : class_304.class.getDeclaredFields()) {
                if (class_3675.class_306.class.isAssignableFrom(field.getType()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    Object value = field.get(keyBinding);
                    if (value instanceof class_3675.class_306 key && key != null) {
                        return key;
                    }
                }
            }
            return fallback;
        } catch (ReflectiveOperationException ignored) {
            return fallback;
        }
    }

    public static SortMode getSortMode() {
        return sortMode;
    }

    /**
     * Cycling forces the new mode's bound save slot to load with overlays hidden, replacing any
     * painted slots, but only when the new mode usesSavedLayout.
     */
    public static SortMode cycleSortMode() {
        sortMode = sortMode.next();
        ensureSortModeLayoutLoaded(true);
        return sortMode;
    }

    public static SortMode cycleSortModeBackward() {
        sortMode = sortMode.previous();
        ensureSortModeLayoutLoaded(true);
        return sortMode;
    }

    /**
     * This getter can change state: an unavailable stored mode is replaced by ABC before it is
     * returned. The cycle methods below do not check availability, so a cycled-to mode is
     * corrected here on the next read.
     */
    public static ContainerSortMode getContainerSortMode() {
        if (!containerSortMode.isAvailable()) {
            containerSortMode = ContainerSortMode.ABC;
        }
        return containerSortMode;
    }

    public static ContainerSortMode cycleContainerSortMode() {
        containerSortMode = containerSortMode.next();
        return containerSortMode;
    }

    public static ContainerSortMode cycleContainerSortModeBackward() {
        containerSortMode = containerSortMode.previous();
        return containerSortMode;
    }

    public static ContainerTransferMode getContainerTransferMode() {
        return containerTransferMode;
    }

    public static void setContainerTransferMode(ContainerTransferMode mode) {
        containerTransferMode = mode;
    }

    public static boolean isEditorModeEnabled() {
        return editorModeEnabled;
    }

    /**
     * Resets editor flags and the selection but keeps the painted slot map, so the layout survives
     * editor mode being switched off.
     */
    public static void disableEditorMode() {
        editorModeEnabled = false;
        selectedEditorCategory = null;
        eraserEnabled = false;
        saveModeArmed = false;
        clearSaveModeArmed = false;
        saveListVisible = false;
        paintedSlotOverlaysHidden = false;
        infoPanelVisible = false;
    }

    public static EditorCategory getSelectedEditorCategory() {
        return selectedEditorCategory;
    }

    public static boolean hasSelectedEditorCategory() {
        return selectedEditorCategory != null;
    }

    /**
     * Picking a category turns the eraser off, matching enableEraser, which clears the category.
     */
    public static void setSelectedEditorCategory(EditorCategory category) {
        selectedEditorCategory = category;
        eraserEnabled = false;
    }

    /**
     * Painting or erasing a slot makes overlays visible again after a load that hid them.
     */
    public static void setPaintedSlotCategory(int slotId, EditorCategory category) {
        paintedSlots.put(slotId, category);
        paintedSlotOverlaysHidden = false;
    }

    public static EditorCategory getPaintedSlotCategory(int slotId) {
        return paintedSlots.get(slotId);
    }

    public static boolean hasPaintedSlotCategory(int slotId) {
        return paintedSlots.containsKey(slotId);
    }

    public static boolean hasAnyPaintedSlotCategories() {
        return !paintedSlots.isEmpty();
    }

    /**
     * An unpainted slot accepts any stack; a painted slot accepts only what its category accepts.
     */
    public static boolean slotAcceptsItem(int slotId, class_1799 stack) {
        EditorCategory category = getPaintedSlotCategory(slotId);
        return category == null || category.accepts(stack);
    }

    public static boolean shouldRenderPaintedSlotOverlays() {
        return editorModeEnabled && !paintedSlotOverlaysHidden;
    }

    public static void ensureSortModeLayoutLoaded() {
        ensureSortModeLayoutLoaded(false);
    }

    /**
     * Does nothing for modes without a saved layout. Without forceReload an existing painted
     * layout is kept; otherwise it is replaced. Example: a mode bound to "save2" with no painted
     * slots loads save2 with overlays hidden.
     */
    public static void ensureSortModeLayoutLoaded(boolean forceReload) {
        if (!sortMode.usesSavedLayout()) {
            return;
        }

        if (!forceReload && hasAnyPaintedSlotCategories()) {
            return;
        }

        loadSavedPaintLayout(sortMode.boundSaveSlot(), true);
    }

    /**
     * Unlike clearTransientPaintedSlots, this leaves save and clear arming as they were.
     */
    public static void clearAllPaintedSlots() {
        paintedSlots.clear();
        eraserEnabled = false;
        selectedEditorCategory = null;
        paintedSlotOverlaysHidden = false;
    }

    public static void clearPaintedSlot(int slotId) {
        paintedSlots.remove(slotId);
        paintedSlotOverlaysHidden = false;
    }

    /**
     * Save and clear arming are mutually exclusive, and both open the save list so the next slot
     * click acts on one slot.
     */
    public static void armSaveMode() {
        saveModeArmed = true;
        clearSaveModeArmed = false;
        saveListVisible = true;
    }

    public static void armClearSaveMode() {
        clearSaveModeArmed = true;
        saveModeArmed = false;
        saveListVisible = true;
    }

    public static boolean isSaveListVisible() {
        return saveListVisible;
    }

    public static void toggleSaveListVisibility() {
        saveListVisible = !saveListVisible;
    }

    public static List<String> getSaveSlotNames() {
        return List.of(SAVE_SLOT_NAMES);
    }

    /**
     * A slot click saves if save mode is armed, clears if clear mode is armed, and otherwise loads
     * with overlays visible. Each armed mode is one-shot and disarms after one use.
     */
    public static void applySaveSlot(String slotName) {
        if (saveModeArmed) {
            saveCurrentPaintLayout(slotName);
            saveModeArmed = false;
            // Message text stays exactly as written.
            showTransientStatusMessage("perset saved in the " + slotName + " slot");
            return;
        }

        if (clearSaveModeArmed) {
            clearSavedPaintLayout(slotName);
            clearSaveModeArmed = false;
            return;
        }

        loadSavedPaintLayout(slotName, false);
    }

    /**
     * Stores each painted slot's category png name in ascending slot-id order and rewrites the
     * saves file at once; an empty painted map saves an empty layout.
     */
    public static void saveCurrentPaintLayout(String slotName) {
        Map<Integer, String> savedLayout = new LinkedHashMap<>();
        paintedSlots.entrySet().stream()
            .sorted(Map.Entry.comparingByKey())
            .forEach(entry -> savedLayout.put(entry.getKey(), entry.getValue().pngName()));
        savedPaintLayouts.put(slotName, savedLayout);
        persistSavedPaintLayouts();
    }

    public static void loadSavedPaintLayout(String slotName) {
        loadSavedPaintLayout(slotName, false);
    }

    /**
     * The current layout is cleared first, so an unknown slot name leaves nothing painted. Entries
     * whose png name gives no category from EditorCategory.fromPngName are dropped.
     */
    public static void loadSavedPaintLayout(String slotName, boolean hideOverlays) {
        paintedSlots.clear();
        paintedSlotOverlaysHidden = hideOverlays;

        Map<Integer, String> savedLayout = savedPaintLayouts.get(slotName);
        if (savedLayout == null) {
            return;
        }

        for (Map.Entry<Integer, String> entry : savedLayout.entrySet()) {
            EditorCategory category = EditorCategory.fromPngName(entry.getValue());
            if (category != null) {
                paintedSlots.put(entry.getKey(), category);
            }
        }
    }

    /**
     * Stores an empty layout instead of removing the key, so the slot remains in the map and in
     * the file.
     */
    public static void clearSavedPaintLayout(String slotName) {
        savedPaintLayouts.put(slotName, new LinkedHashMap<>());
        persistSavedPaintLayouts();
    }

    public static void enableEraser() {
        eraserEnabled = true;
        selectedEditorCategory = null;
    }

    public static boolean isEraserEnabled() {
        return eraserEnabled;
    }

    /**
     * Also disarms save and clear modes; save list visibility and info panel state are left as
     * they were.
     */
    public static void clearTransientPaintedSlots() {
        paintedSlots.clear();
        selectedEditorCategory = null;
        eraserEnabled = false;
        saveModeArmed = false;
        clearSaveModeArmed = false;
        paintedSlotOverlaysHidden = false;
    }

    public static void showTransientStatusMessage(String message) {
        transientStatusMessage = message;
        // The message expires 2,500 ms after it is set; getTransientStatusMessage drops it after
        // that.
        transientStatusMessageExpiresAtMs = System.currentTimeMillis() + 2_500L;
    }

    public static void toggleInfoPanel() {
        infoPanelVisible = !infoPanelVisible;
    }

    public static boolean isInfoPanelVisible() {
        return infoPanelVisible;
    }

    /**
     * Rebuilt on every call so the last line shows the config keybind currently bound, including
     * after a rebind.
     */
    public static List<String> getInfoPanelLines() {
        return List.of(
            INFO_PANEL_LINES.get(0),
            INFO_PANEL_LINES.get(1),
            INFO_PANEL_LINES.get(2),
            INFO_PANEL_LINES.get(3),
            INFO_PANEL_LINES.get(4),
            INFO_PANEL_LINES.get(5),
            INFO_PANEL_LINES.get(6),
            "",
            "you can open config by pressing " + configKeybind.displayString()
        );
    }

    public static boolean isHotbarSortingEnabled() {
        return hotbarSortingEnabled;
    }

    public static void toggleHotbarSorting() {
        hotbarSortingEnabled = !hotbarSortingEnabled;
    }

    public static boolean isHighlightSimilarItemsOnHoverEnabled() {
        return highlightSimilarItemsOnHover;
    }

    public static void toggleHighlightSimilarItemsOnHover() {
        highlightSimilarItemsOnHover = !highlightSimilarItemsOnHover;
        persistClientConfig();
    }

    public static void resetHighlightSimilarItemsOnHover() {
        highlightSimilarItemsOnHover = DEFAULT_HIGHLIGHT_SIMILAR_ITEMS_ON_HOVER;
        persistClientConfig();
    }

    /**
     * The effective value is false while connected to a multiplayer server; the stored preference
     * is kept and can be read with isSortPickedUpItemStoredEnabled.
     */
    public static boolean isSortPickedUpItemEnabled() {
        return sortPickedUpItem && !isConnectedToMultiplayerServer();
    }

    public static boolean isSortPickedUpItemStoredEnabled() {
        return sortPickedUpItem;
    }

    public static boolean isShowAdvancedEditorModeEnabled() {
        return showAdvancedEditorMode;
    }

    public static boolean isShowAdvancedEditorModeStoredEnabled() {
        return showAdvancedEditorMode;
    }

    public static void toggleShowAdvancedEditorMode() {
        showAdvancedEditorMode = !showAdvancedEditorMode;
        persistClientConfig();
    }

    public static void resetShowAdvancedEditorMode() {
        showAdvancedEditorMode = DEFAULT_SHOW_ADVANCED_EDITOR_MODE;
        persistClientConfig();
    }

    public static boolean isShowWhereTheItemsWillGoEnabled() {
        return showWhereTheItemsWillGo;
    }

    public static void toggleShowWhereTheItemsWillGo() {
        showWhereTheItemsWillGo = !showWhereTheItemsWillGo;
        persistClientConfig();
    }

    public static void resetShowWhereTheItemsWillGo() {
        showWhereTheItemsWillGo = DEFAULT_SHOW_WHERE_THE_ITEMS_WILL_GO;
        persistClientConfig();
    }

    public static boolean isGradualSortingEnabled() {
        return gradualSortingEnabled;
    }

    public static void toggleGradualSorting() {
        gradualSortingEnabled = !gradualSortingEnabled;
        persistClientConfig();
    }

    public static void resetGradualSorting() {
        gradualSortingEnabled = DEFAULT_GRADUAL_SORTING_ENABLED;
        persistClientConfig();
    }

    public static void toggleSortPickedUpItem() {
        sortPickedUpItem = !sortPickedUpItem;
        persistClientConfig();
    }

    public static void resetSortPickedUpItem() {
        sortPickedUpItem = DEFAULT_SORT_PICKED_UP_ITEM;
        persistClientConfig();
    }

    public static SortButtonKeybind getSortButtonKeybind() {
        return sortButtonKeybind;
    }

    /**
     * Each setter and reset writes the whole config file immediately.
     */
    public static void setSortButtonKeybind(SortButtonKeybind newKeybind) {
        sortButtonKeybind = newKeybind;
        persistClientConfig();
    }

    public static void resetSortButtonKeybind() {
        sortButtonKeybind = DEFAULT_SORT_BUTTON_KEYBIND;
        persistClientConfig();
    }

    public static SortButtonKeybind getEditorModeKeybind() {
        return editorModeKeybind;
    }

    public static void setEditorModeKeybind(SortButtonKeybind newKeybind) {
        editorModeKeybind = newKeybind;
        persistClientConfig();
    }

    public static void resetEditorModeKeybind() {
        editorModeKeybind = DEFAULT_EDITOR_MODE_KEYBIND;
        persistClientConfig();
    }

    public static SortButtonKeybind getHotbarToggleKeybind() {
        return hotbarToggleKeybind;
    }

    public static void setHotbarToggleKeybind(SortButtonKeybind newKeybind) {
        hotbarToggleKeybind = newKeybind;
        persistClientConfig();
    }

    public static void resetHotbarToggleKeybind() {
        hotbarToggleKeybind = DEFAULT_HOTBAR_TOGGLE_KEYBIND;
        persistClientConfig();
    }

    public static SortButtonKeybind getConfigKeybind() {
        return configKeybind;
    }

    public static void setConfigKeybind(SortButtonKeybind newKeybind) {
        configKeybind = newKeybind;
        // Marking the binding as already down means it fires only after it has been seen released
        // once, so a key still held from the moment it was bound does not trigger it on the next
        // tick.
        configKeybindWasDown = true;
        persistClientConfig();
    }

    public static void resetConfigKeybind() {
        configKeybind = DEFAULT_CONFIG_KEYBIND;
        persistClientConfig();
    }

    public static SortButtonKeybind getContainerTakeInKeybind() {
        return containerTakeInKeybind;
    }

    public static void setContainerTakeInKeybind(SortButtonKeybind newKeybind) {
        containerTakeInKeybind = newKeybind;
        containerTakeInKeybindWasDown = true;
        persistClientConfig();
    }

    public static void resetContainerTakeInKeybind() {
        containerTakeInKeybind = DEFAULT_CONTAINER_TAKE_IN_KEYBIND;
        persistClientConfig();
    }

    public static SortButtonKeybind getContainerTakeOutKeybind() {
        return containerTakeOutKeybind;
    }

    public static void setContainerTakeOutKeybind(SortButtonKeybind newKeybind) {
        containerTakeOutKeybind = newKeybind;
        containerTakeOutKeybindWasDown = true;
        persistClientConfig();
    }

    public static void resetContainerTakeOutKeybind() {
        containerTakeOutKeybind = DEFAULT_CONTAINER_TAKE_OUT_KEYBIND;
        persistClientConfig();
    }

    /**
     * Mouse bindings never count as conflicts, and false is returned while the client or its
     * options are not ready. Each vanilla binding's displayed key name is stripped of spaces and
     * lowercased, then compared with the candidate's normalized display string, or, for a
     * candidate with no modifier, with its display string stripped the same way.
     */
    public static boolean isSortButtonKeybindUsedElsewhere(SortButtonKeybind candidate) {
        if (candidate.isMouseBinding()) {
            return false;
        }

        class_310 client = class_310.method_1551();
        if (client == null || client.field_1690 == null || client.field_1690.field_1839 == null) {
            return false;
        }

        String normalizedCandidate = candidate.normalizedDisplayString();
        String singleKey = candidate.displayString().replace(" ", "").toLowerCase(Locale.ROOT);
        for (class_304 keyBinding : client.field_1690.field_1839) {
            if (keyBinding == null) {
                continue;
            }

            String boundName = keyBinding.method_16007().getString();
            if (boundName == null || boundName.isBlank()) {
                continue;
            }

            String normalizedBound = boundName.replace(" ", "").toLowerCase(Locale.ROOT);
            if (normalizedBound.equals(normalizedCandidate)) {
                return true;
            }
            if (candidate.modifier() == SortButtonKeybind.Modifier.NONE && normalizedBound.equals(singleKey)) {
                return true;
            }
        }

        return false;
    }

    public static String getTransientStatusMessage() {
        // An expired message is also cleared, so later calls return null without comparing the
        // time again.
        if (transientStatusMessage == null || System.currentTimeMillis() > transientStatusMessageExpiresAtMs) {
            transientStatusMessage = null;
            return null;
        }

        return transientStatusMessage;
    }

    /**
     * Needs a player. Turning editor mode off resets its state through disableEditorMode. Turning
     * it on outside both inventory-type screens opens one: a class_481 screen when
     * method_31549().field_7477 is true, otherwise a class_490 screen. Inside either screen the
     * current screen is kept.
     */
    private static void toggleEditorMode(class_310 client) {
        if (client.field_1724 == null) {
            return;
        }

        editorModeEnabled = !editorModeEnabled;
        if (editorModeEnabled && firstEditorOpenPendingInfo) {
            infoPanelVisible = true;
            firstEditorOpenPendingInfo = false;
        }
        if (!editorModeEnabled) {
            disableEditorMode();
        }

        if (client.field_1755 instanceof class_490
            || client.field_1755 instanceof class_481) {
            return;
        }

        if (!editorModeEnabled) {
            return;
        }

        if (client.field_1724.method_31549().field_7477) {
            client.method_1507(new class_481(
                client.field_1724,
                client.field_1724.field_3944.method_45735(),
                client.field_1690.method_47395().method_41753()
            ));
        } else {
            client.method_1507(new class_490(client.field_1724));
        }
    }

    private static void renderEditorModeHint(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1772 == null) {
            return;
        }

        // The hint is drawn only while editor mode is off.
        if (editorModeEnabled) {
            return;
        }

        String hintText = editorModeKeybind.displayString();

        // A single-character label is centred in the 20-pixel box. Example: screen width 320 gives
        // slotX = 160 + 91 - 2 = 249, and a text width of 6 gives textX = 249 + (20 - 6) / 2 =
        // 256.
        if (hintText.length() == 1) {
            int slotX = context.method_51421() / 2 + HOTBAR_HALF_WIDTH + HOTBAR_RIGHT_MARGIN;
            int slotY = context.method_51443() - HOTBAR_TEXT_Y_OFFSET;
            int textX = slotX + (HOTBAR_HINT_BOX_SIZE - client.field_1772.method_1727(hintText)) / 2;
            int textY = slotY + (HOTBAR_HINT_BOX_SIZE - client.field_1772.field_2000) / 2;

            context.method_25303(
                client.field_1772,
                hintText,
                textX,
                textY,
                -1
            );
            return;
        }

        // Longer labels start at the box's left edge, 2 pixels below its top, and are not centred.
        int x = context.method_51421() / 2 + HOTBAR_HALF_WIDTH + HOTBAR_RIGHT_MARGIN;
        int y = context.method_51443() - HOTBAR_TEXT_Y_OFFSET + 2;

        context.method_25303(
            client.field_1772,
            hintText,
            x,
            y,
            -1
        );
    }

    /**
     * Counts as typing for a class_408 screen, a focused class_342 widget, or a screen whose class
     * simple name contains one of the listed substrings; a null screen never counts.
     */
    private static boolean isTypingIntoTextField(class_437 screen) {
        if (screen == null) {
            return false;
        }

        if (screen instanceof class_408) {
            return true;
        }

        class_364 focused = screen.method_25399();
        if (focused instanceof class_342) {
            return true;
        }

        String simpleName = screen.getClass().getSimpleName();
        return simpleName.contains("SignEdit")
            || simpleName.contains("BookEdit")
            || simpleName.contains("Anvil")
            || simpleName.contains("CommandBlock");
    }

    public static boolean isTypingIntoTextField() {
        return isTypingIntoTextField(class_310.method_1551().field_1755);
    }

    /**
     * The current screen type picks the sorter. Container screens use the stored containerSortMode
     * field directly. With no matching screen, method_31549().field_7477 chooses between creative
     * and player inventory sorting.
     */
    private static void triggerQuickSort(class_310 client) {
        if (client.field_1724 == null) {
            return;
        }

        if (client.field_1755 instanceof class_476 containerScreen) {
            ContainerInventorySorter.sort(containerScreen.method_17577(), containerSortMode);
            return;
        }

        if (client.field_1755 instanceof class_481) {
            InventorySorter.sortCreativeInventory(sortMode);
            return;
        }

        if (client.field_1755 instanceof class_490 inventoryScreen) {
            InventorySorter.sortInventory(inventoryScreen, sortMode);
            return;
        }

        if (client.field_1724.method_31549().field_7477) {
            InventorySorter.sortCreativeInventory(sortMode);
            return;
        }

        InventorySorter.sortPlayerInventory(sortMode);
    }

    /**
     * Acts as a toggle: an open config screen is closed through method_25419; otherwise the config
     * screen opens with the current screen, possibly null, as its parent.
     */
    private static void openConfigScreen(class_310 client) {
        if (client.field_1755 instanceof VelreRixConfigScreen configScreen) {
            configScreen.method_25419();
            return;
        }

        client.method_1507(new VelreRixConfigScreen(client.field_1755));
    }

    /**
     * Leaving the world resets tracking. A pending sort runs only while the feature is effectively
     * on, no screen is open and the method_34255 stack is empty; while that does not hold, the
     * counter pauses rather than resets.
     */
    private static void handlePickupAutoSort(class_310 client) {
        if (client.field_1724 == null) {
            pickupTrackedInventoryTotals.clear();
            pendingPickupSortTicks = -1;
            return;
        }

        Map<String, Integer> currentTotals = collectTrackedInventoryTotals(client);
        boolean canAutoSortNow = isSortPickedUpItemEnabled()
            && client.field_1755 == null
            && client.field_1724.field_7498.method_34255().method_7960();

        // An empty previous snapshot, whether after joining or from an empty inventory, never
        // counts as an increase.
        if (!pickupTrackedInventoryTotals.isEmpty() && canAutoSortNow && hasTrackedInventoryIncrease(currentTotals)) {
            pendingPickupSortTicks = PICKUP_SORT_DELAY_TICKS;
        }

        // The snapshot is replaced every tick, so an increase is detected against the immediately
        // preceding tick only.
        pickupTrackedInventoryTotals.clear();
        pickupTrackedInventoryTotals.putAll(currentTotals);

        if (!canAutoSortNow || pendingPickupSortTicks < 0) {
            return;
        }

        if (pendingPickupSortTicks > 0) {
            pendingPickupSortTicks--;
            return;
        }

        pendingPickupSortTicks = -1;
        if (client.field_1724.method_31549().field_7477) {
            InventorySorter.sortCreativeInventory(sortMode);
        } else {
            InventorySorter.sortPlayerInventory(sortMode);
        }
        // Re-snapshotting after the sort makes the next tick compare against the sorted inventory.
        pickupTrackedInventoryTotals.clear();
        pickupTrackedInventoryTotals.putAll(collectTrackedInventoryTotals(client));
    }

    /**
     * True only when a player exists and method_1542 returns false; with no client or no player it
     * is false.
     */
    public static boolean isConnectedToMultiplayerServer() {
        class_310 client = class_310.method_1551();
        return client != null
            && client.field_1724 != null
            && !client.method_1542();
    }

    /**
     * Sums stack counts over slot ids 5 through 45 inclusive, 41 slots. Stacks with the same item
     * id and component string merge. Example: stacks of 32 and 16 of an identical item give a
     * total of 48 under one key.
     */
    private static Map<String, Integer> collectTrackedInventoryTotals(class_310 client) {
        Map<String, Integer> totals = new HashMap<>();
        for (int slotId = 5; slotId <= 45; slotId++) {
            class_1799 stack = client.field_1724.field_7498.method_7611(slotId).method_7677();
            if (stack.method_7960()) {
                continue;
            }

            String key = class_7923.field_41178.method_10221(stack.method_7909()) + "|" + stack.method_57353().toString();
            totals.merge(key, stack.method_7947(), Integer::sum);
        }
        return totals;
    }

    /**
     * True as soon as any key grows or is new; decreases are ignored. Example: previous {a=10} and
     * current {a=9, b=1} gives true because of b.
     */
    private static boolean hasTrackedInventoryIncrease(Map<String, Integer> currentTotals) {
        for (Map.Entry<String, Integer> entry : currentTotals.entrySet()) {
            int previousCount = pickupTrackedInventoryTotals.getOrDefault(entry.getKey(), 0);
            if (entry.getValue() > previousCount) {
                return true;
            }
        }
        return false;
    }

    /**
     * Default empty slots are ensured first, so all three names always exist. A missing file or a
     * null parse result writes those defaults back. Only the named slots are read, and each is
     * re-sorted by numeric slot id through the TreeMap. On any error the slots already loaded are
     * kept, the defaults fill the rest, and the file is not rewritten.
     */
    private static void loadSavedPaintLayouts() {
        try {
            Path path = getSavedLayoutsPath();
            initializeDefaultSaveSlots();

            if (!Files.exists(path)) {
                persistSavedPaintLayouts();
                return;
            }

            try (Reader reader = Files.newBufferedReader(path)) {
                Type type = new TypeToken<Map<String, Map<String, String>>>() {
                }.getType();
                Map<String, Map<String, String>> rawData = GSON.fromJson(reader, type);
                if (rawData == null) {
                    persistSavedPaintLayouts();
                    return;
                }

                for (String slotName : SAVE_SLOT_NAMES) {
                    Map<String, String> savedLayout = rawData.get(slotName);
                    if (savedLayout == null) {
                        continue;
                    }

                    Map<Integer, String> convertedLayout = new TreeMap<>();
                    for (Map.Entry<String, String> entry : savedLayout.entrySet()) {
                        try {
                            // JSON object keys are strings, so slot ids are parsed back to
                            // integers; a non-numeric key skips only that entry.
                            convertedLayout.put(Integer.parseInt(entry.getKey()), entry.getValue());
                        } catch (NumberFormatException exception) {
                            LOGGER.warn("Skipping invalid saved slot index '{}' in {}", entry.getKey(), path);
                        }
                    }
                    savedPaintLayouts.put(slotName, new LinkedHashMap<>(convertedLayout));
                }
            }
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Failed to load saved paint layouts", exception);
            initializeDefaultSaveSlots();
        }
    }

    /**
     * Rewrites the whole file with all three slots in SAVE_SLOT_NAMES order, each sorted by slot
     * id, with ids written as string keys; a slot missing from the map is written as an empty
     * object. Failures are only logged.
     */
    private static void persistSavedPaintLayouts() {
        try {
            Path path = getSavedLayoutsPath();
            Files.createDirectories(path.getParent());

            Map<String, Map<String, String>> rawData = new LinkedHashMap<>();
            for (String slotName : SAVE_SLOT_NAMES) {
                Map<Integer, String> savedLayout = savedPaintLayouts.getOrDefault(slotName, Map.of());
                Map<String, String> serializedLayout = new LinkedHashMap<>();
                savedLayout.entrySet().stream()
                    .sorted(Map.Entry.comparingByKey())
                    .forEach(entry -> serializedLayout.put(String.valueOf(entry.getKey()), entry.getValue()));
                rawData.put(slotName, serializedLayout);
            }

            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(rawData, writer);
            }
        } catch (IOException exception) {
            LOGGER.error("Failed to persist saved paint layouts", exception);
        }
    }

    private static void initializeDefaultSaveSlots() {
        for (String slotName : SAVE_SLOT_NAMES) {
            savedPaintLayouts.putIfAbsent(slotName, new LinkedHashMap<>());
        }
    }

    /**
     * Resolved from the game directory held in field_1697, under its config folder.
     */
    private static Path getSavedLayoutsPath() {
        return class_310.method_1551().field_1697.toPath()
            .resolve("config")
            .resolve(MOD_ID + "-saves.json");
    }

    /**
     * Each option missing from the file falls back to its own default. A missing file or a null
     * document writes the current values out. Any failure, such as a value Gson cannot read as a
     * boolean or string, resets every option to its default without rewriting the file.
     */
    private static void loadClientConfig() {
        try {
            Path path = getClientConfigPath();
            if (!Files.exists(path)) {
                persistClientConfig();
                return;
            }

            try (Reader reader = Files.newBufferedReader(path)) {
                JsonObject rawData = GSON.fromJson(reader, JsonObject.class);
                if (rawData == null) {
                    persistClientConfig();
                    return;
                }

                highlightSimilarItemsOnHover = rawData.has("highlightSimilarItemsOnHover")
                    ? rawData.get("highlightSimilarItemsOnHover").getAsBoolean()
                    : DEFAULT_HIGHLIGHT_SIMILAR_ITEMS_ON_HOVER;
                showAdvancedEditorMode = rawData.has("showAdvancedEditorMode")
                    ? rawData.get("showAdvancedEditorMode").getAsBoolean()
                    : DEFAULT_SHOW_ADVANCED_EDITOR_MODE;
                sortPickedUpItem = rawData.has("sortPickedUpItem")
                    ? rawData.get("sortPickedUpItem").getAsBoolean()
                    : DEFAULT_SORT_PICKED_UP_ITEM;
                showWhereTheItemsWillGo = rawData.has("showWhereTheItemsWillGo")
                    ? rawData.get("showWhereTheItemsWillGo").getAsBoolean()
                    : DEFAULT_SHOW_WHERE_THE_ITEMS_WILL_GO;
                gradualSortingEnabled = rawData.has("gradualSortingEnabled")
                    ? rawData.get("gradualSortingEnabled").getAsBoolean()
                    : DEFAULT_GRADUAL_SORTING_ENABLED;
                // An absent sort keybind passes null, so SortButtonKeybind.fromString decides the
                // result; the other keybinds pass their default's storage string.
                sortButtonKeybind = SortButtonKeybind.fromString(
                    rawData.has("sortButtonKeybind")
                        ? rawData.get("sortButtonKeybind").getAsString()
                        : null
                );
                editorModeKeybind = SortButtonKeybind.fromString(
                    rawData.has("editorModeKeybind")
                        ? rawData.get("editorModeKeybind").getAsString()
                        : DEFAULT_EDITOR_MODE_KEYBIND.storageString()
                );
                hotbarToggleKeybind = SortButtonKeybind.fromString(
                    rawData.has("hotbarToggleKeybind")
                        ? rawData.get("hotbarToggleKeybind").getAsString()
                        : DEFAULT_HOTBAR_TOGGLE_KEYBIND.storageString()
                );
                configKeybind = SortButtonKeybind.fromString(
                    rawData.has("configKeybind")
                        ? rawData.get("configKeybind").getAsString()
                        : DEFAULT_CONFIG_KEYBIND.storageString()
                );
                containerTakeInKeybind = SortButtonKeybind.fromString(
                    rawData.has("containerTakeInKeybind")
                        ? rawData.get("containerTakeInKeybind").getAsString()
                        : DEFAULT_CONTAINER_TAKE_IN_KEYBIND.storageString()
                );
                containerTakeOutKeybind = SortButtonKeybind.fromString(
                    rawData.has("containerTakeOutKeybind")
                        ? rawData.get("containerTakeOutKeybind").getAsString()
                        : DEFAULT_CONTAINER_TAKE_OUT_KEYBIND.storageString()
                );
            }
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Failed to load client config", exception);
            highlightSimilarItemsOnHover = DEFAULT_HIGHLIGHT_SIMILAR_ITEMS_ON_HOVER;
            showAdvancedEditorMode = DEFAULT_SHOW_ADVANCED_EDITOR_MODE;
            sortPickedUpItem = DEFAULT_SORT_PICKED_UP_ITEM;
            showWhereTheItemsWillGo = DEFAULT_SHOW_WHERE_THE_ITEMS_WILL_GO;
            gradualSortingEnabled = DEFAULT_GRADUAL_SORTING_ENABLED;
            sortButtonKeybind = DEFAULT_SORT_BUTTON_KEYBIND;
            editorModeKeybind = DEFAULT_EDITOR_MODE_KEYBIND;
            hotbarToggleKeybind = DEFAULT_HOTBAR_TOGGLE_KEYBIND;
            configKeybind = DEFAULT_CONFIG_KEYBIND;
            containerTakeInKeybind = DEFAULT_CONTAINER_TAKE_IN_KEYBIND;
            containerTakeOutKeybind = DEFAULT_CONTAINER_TAKE_OUT_KEYBIND;
        }
    }

    /**
     * Writes all eleven stored options every time, five flags and six keybinds in storage-string
     * form; sort modes, the transfer mode and hotbar sorting are not included.
     */
    private static void persistClientConfig() {
        try {
            Path path = getClientConfigPath();
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                JsonObject root = new JsonObject();
                root.addProperty("highlightSimilarItemsOnHover", highlightSimilarItemsOnHover);
                root.addProperty("showAdvancedEditorMode", showAdvancedEditorMode);
                root.addProperty("sortPickedUpItem", sortPickedUpItem);
                root.addProperty("showWhereTheItemsWillGo", showWhereTheItemsWillGo);
                root.addProperty("gradualSortingEnabled", gradualSortingEnabled);
                root.addProperty("sortButtonKeybind", sortButtonKeybind.storageString());
                root.addProperty("editorModeKeybind", editorModeKeybind.storageString());
                root.addProperty("hotbarToggleKeybind", hotbarToggleKeybind.storageString());
                root.addProperty("configKeybind", configKeybind.storageString());
                root.addProperty("containerTakeInKeybind", containerTakeInKeybind.storageString());
                root.addProperty("containerTakeOutKeybind", containerTakeOutKeybind.storageString());
                GSON.toJson(root, writer);
            }
        } catch (IOException exception) {
            LOGGER.error("Failed to persist client config", exception);
        }
    }

    /**
     * Sits beside the saves file in the same config folder under the game directory.
     */
    private static Path getClientConfigPath() {
        return class_310.method_1551().field_1697.toPath()
            .resolve("config")
            .resolve(MOD_ID + "-client-config.json");
    }
}
