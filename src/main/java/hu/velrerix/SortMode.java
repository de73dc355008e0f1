/*
 * Lists the sort modes in their cycle order, each with a label, an icon path, an optional save
 * slot and a hover text. next and previous wrap around by ordinal, so reordering or adding
 * constants changes the cycle.
 */
package hu.velrerix;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public enum SortMode {
    ABC("ABC", "textures/gui/abc.png", null, "Abc: abc order mode"),
    STACK_SIZE("Stack Size", "textures/gui/stack_size.png", null, "Stack Size: stack size mode"),
    TYPE("Type", "textures/gui/item_type.png", null, "Item Type: sorts by item types"),
    VANILLA("Vanilla", "textures/gui/vanilla.png", null, "Vanilla: merges the stacks"),
    MODE_01("01", "textures/gui/mode_01.png", "save1", "1st save perset"),
    MODE_02("02", "textures/gui/mode_02.png", "save2", "2nd save perset"),
    MODE_03("03", "textures/gui/mode_03.png", "save3", "3rd save perset");

    private final String label;
    private final String texturePath;
    private final String boundSaveSlot;
    private final String hoverDescription;

    SortMode(String label, String texturePath, String boundSaveSlot, String hoverDescription) {
        this.label = label;
        this.texturePath = texturePath;
        this.boundSaveSlot = boundSaveSlot;
        this.hoverDescription = hoverDescription;
    }

    public SortMode next() {
        SortMode[] values = values();
        // Wraps from MODE_03 back to ABC.
        return values[(ordinal() + 1) % values.length];
    }

    public SortMode previous() {
        SortMode[] values = values();
        // Adding values.length keeps the index from going negative: from ABC, (0 - 1 + 7) % 7 = 6,
        // which is MODE_03.
        return values[(ordinal() - 1 + values.length) % values.length];
    }

    public class_2561 asText() {
        return class_2561.method_43470(label);
    }

    public String texturePath() {
        return texturePath;
    }

    public boolean hasSortingBehavior() {
        // True for the four named sorts; the three numbered modes return false and carry a save
        // slot instead.
        return this == ABC || this == STACK_SIZE || this == TYPE || this == VANILLA;
    }

    public boolean usesSavedLayout() {
        // Depends only on boundSaveSlot being non-null.
        return boundSaveSlot != null;
    }

    public String boundSaveSlot() {
        return boundSaveSlot;
    }

    public String hoverDescription() {
        return hoverDescription;
    }
}
