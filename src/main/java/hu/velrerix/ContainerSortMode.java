/*
 * Lists the container sort modes, each with an icon path and a tooltip, and cycles through them
 * for the sort button. next and previous wrap around the list from selectableModes, which leaves
 * out both category-row modes unless VelreRixClient reports the advanced editor mode as enabled.
 * isAvailable applies the same rule to a single mode.
 */
package hu.velrerix;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Sort modes offered by the container sort button.
 *
 * <p>Each entry knows which icon it displays, which short tooltip it owns, and how the button
 * cycles forward or backward through the currently selectable modes.</p>
 */
@Environment(EnvType.CLIENT)
public enum ContainerSortMode {
    ABC("textures/gui/abc.png", "Abc: abc order mode"),
    STACK_SIZE("textures/gui/stack_size.png", "Stack Size: stack size mode"),
    TYPE("textures/gui/item_type.png", "Item Type: sorts by item types"),
    CATEGORY_ROWS("textures/gui/robot.png", "Intelligent: sorts chest by smart category rows"),
    CATEGORY_ROWS_FILLED("textures/gui/robot02.png", "Intelligent Fill: fills smart chest rows with blocks"),
    VANILLA("textures/gui/vanilla.png", "Vanilla: merges the stacks");

    private final String texturePath;
    private final String hoverDescription;

    ContainerSortMode(String texturePath, String hoverDescription) {
        this.texturePath = texturePath;
        this.hoverDescription = hoverDescription;
    }

    public ContainerSortMode next() {
        ContainerSortMode[] modes = selectableModes();
        int currentIndex = indexOf(modes, this);
        // The modulo wraps past the end: from VANILLA, the last entry, next returns the first
        // selectable mode.
        return modes[(currentIndex + 1) % modes.length];
    }

    public ContainerSortMode previous() {
        ContainerSortMode[] modes = selectableModes();
        int currentIndex = indexOf(modes, this);
        // Adding the length keeps the index non-negative: from ABC at index 0 with four modes, (0
        // - 1 + 4) % 4 = 3 gives VANILLA.
        return modes[(currentIndex - 1 + modes.length) % modes.length];
    }

    public String texturePath() {
        return texturePath;
    }

    public String hoverDescription() {
        return hoverDescription;
    }

    public boolean isAvailable() {
        // && binds tighter than ||, so every mode except the two category-row ones is always
        // available.
        return this != CATEGORY_ROWS && this != CATEGORY_ROWS_FILLED
                || VelreRixClient.isShowAdvancedEditorModeEnabled();
    }

    private static ContainerSortMode[] selectableModes() {
        if (VelreRixClient.isShowAdvancedEditorModeEnabled()) {
            return values();
        }
        return new ContainerSortMode[] { ABC, STACK_SIZE, TYPE, VANILLA };
    }

    private static int indexOf(ContainerSortMode[] modes, ContainerSortMode currentMode) {
        for (int index = 0; index < modes.length; index++) {
            if (modes[index] == currentMode) {
                return index;
            }
        }
        // A mode missing from the list, such as CATEGORY_ROWS after the advanced setting is turned
        // off, counts as index 0, so next gives STACK_SIZE and previous gives VANILLA.
        return 0;
    }
}
