/*
 * Editor categories, each with a label, a texture path, a color, a slot sort order and the
 * InventoryItemKind values it accepts. ItemCategoryClassifier.classify feeds both
 * accepts(class_1799) and categoryFor, while fromPngName maps a texture file name back to its
 * category.
 */
package hu.velrerix;

import java.util.Arrays;
import java.util.EnumSet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;

@Environment(EnvType.CLIENT)
public enum EditorCategory {
    BLOCKS("blocks", "textures/gui/editor_blocks.png", 0xFFFF3B30, 1, false, InventoryItemKind.BLOCKS),
    TOOLS("tools", "textures/gui/editor_tools.png", 0xFF2ECC71, 5, false, InventoryItemKind.TOOLS),
    ARMORS("armors", "textures/gui/editor_armor.png", 0xFFFFFF00, 0, false, InventoryItemKind.ARMOR),
    WEAPONS("weapons", "textures/gui/editor_weapons.png", 0xFF3B82F6, 6, false, InventoryItemKind.WEAPONS),
    RANGED_WEAPONS("ranged", "textures/gui/editor_ranged_weapons.png", 0xFF1ED7D7, 5, false, InventoryItemKind.RANGED_WEAPONS),
    PROJECTILES("projectiles", "textures/gui/editor_projectiles.png", 0xFF95A5A6, 4, false, InventoryItemKind.PROJECTILES),
    FOODS("foods", "textures/gui/editor_foods.png", 0xFFB000FF, 2, false, InventoryItemKind.FOODS),
    UTILITIES("utilities", "textures/gui/editor_utilities.png", 0xFFFF8C00, 3, false, InventoryItemKind.UTILITIES),
    /**
     * MISC lists no kinds; its catchesUnassigned flag makes accepts admit only
     * InventoryItemKind.MISC, besides the EMPTY kind every category accepts.
     */
    MISC("MISC", "textures/gui/editor_misc.png", 0xFFFF66CC, 7, true);

    private final String label;
    private final String texturePath;
    private final int color;
    /**
     * Values are not unique: TOOLS and RANGED_WEAPONS both use 5.
     */
    private final int slotSortOrder;
    private final boolean catchesUnassigned;
    private final EnumSet<InventoryItemKind> acceptedKinds;

    EditorCategory(String label, String texturePath, int color, int slotSortOrder, boolean catchesUnassigned, InventoryItemKind... acceptedKinds) {
        this.label = label;
        this.texturePath = texturePath;
        this.color = color;
        this.slotSortOrder = slotSortOrder;
        this.catchesUnassigned = catchesUnassigned;
        // EnumSet.copyOf on a plain collection throws when the collection is empty, so a category
        // with no kinds gets EnumSet.noneOf instead.
        this.acceptedKinds = acceptedKinds.length == 0
                ? EnumSet.noneOf(InventoryItemKind.class)
                : EnumSet.copyOf(Arrays.asList(acceptedKinds));
    }

    public String label() {
        return label;
    }

    public String texturePath() {
        return texturePath;
    }

    /**
     * Keeps the text after the last '/', so "textures/gui/editor_tools.png" gives
     * "editor_tools.png"; with no '/' lastIndexOf returns -1 and the whole path is kept.
     */
    public String pngName() {
        return texturePath.substring(texturePath.lastIndexOf('/') + 1);
    }

    public int color() {
        return color;
    }

    public int slotSortOrder() {
        return slotSortOrder;
    }

    public boolean accepts(class_1799 stack) {
        return accepts(ItemCategoryClassifier.classify(stack));
    }

    public boolean accepts(InventoryItemKind kind) {
        // EMPTY is accepted by every category, so an empty stack fits any of them.
        if (kind == InventoryItemKind.EMPTY) {
            return true;
        }
        if (catchesUnassigned) {
            return kind == InventoryItemKind.MISC;
        }
        return acceptedKinds.contains(kind);
    }

    public static EditorCategory categoryFor(class_1799 stack) {
        return fromKind(ItemCategoryClassifier.classify(stack));
    }

    /**
     * Each kind maps to exactly one category; EMPTY lands in MISC here, unlike accepts, where
     * EMPTY fits all categories.
     */
    public static EditorCategory fromKind(InventoryItemKind kind) {
        return switch (kind) {
            case BLOCKS -> BLOCKS;
            case TOOLS -> TOOLS;
            case ARMOR -> ARMORS;
            case WEAPONS -> WEAPONS;
            case RANGED_WEAPONS -> RANGED_WEAPONS;
            case PROJECTILES -> PROJECTILES;
            case FOODS -> FOODS;
            case UTILITIES -> UTILITIES;
            case MISC, EMPTY -> MISC;
        };
    }

    /**
     * Case-insensitive match against pngName(), so "EDITOR_TOOLS.PNG" gives TOOLS; returns null
     * when no category matches.
     */
    public static EditorCategory fromPngName(String pngName) {
        return Arrays.stream(values())
                .filter(category -> category.pngName().equalsIgnoreCase(pngName))
                .findFirst()
                .orElse(null);
    }
}
