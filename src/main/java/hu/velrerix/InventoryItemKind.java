/*
 * Kinds that ItemCategoryClassifier.classify returns; classify gives EMPTY only for an empty
 * stack.
 */
package hu.velrerix;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum InventoryItemKind {
    ARMOR,
    BLOCKS,
    FOODS,
    MISC,
    PROJECTILES,
    RANGED_WEAPONS,
    TOOLS,
    UTILITIES,
    WEAPONS,
    EMPTY
}
