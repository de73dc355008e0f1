/*
 * Assigns an InventoryItemKind to a stack by running checks in a fixed order and returning the
 * first that matches. Class checks use instanceof on stack.method_7909(), and name checks use
 * substring or exact tests on itemPath. Several tests can match the same item, so reordering them
 * changes results.
 */
package hu.velrerix;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1744;
import net.minecraft.class_1747;
import net.minecraft.class_1753;
import net.minecraft.class_1755;
import net.minecraft.class_1764;
import net.minecraft.class_1781;
import net.minecraft.class_1786;
import net.minecraft.class_1794;
import net.minecraft.class_1799;
import net.minecraft.class_1812;
import net.minecraft.class_1819;
import net.minecraft.class_1820;
import net.minecraft.class_1821;
import net.minecraft.class_1823;
import net.minecraft.class_1835;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.minecraft.class_9362;

@Environment(EnvType.CLIENT)
public final class ItemCategoryClassifier {
    private ItemCategoryClassifier() {
    }

    public static InventoryItemKind classify(class_1799 stack) {
        if (stack.method_7960()) {
            return InventoryItemKind.EMPTY;
        }

        // itemPath is the method_12832() string of what class_7923.field_41178.method_10221
        // returns for the stack's method_7909(); every name test below works on it.
        String itemPath = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        // Projectiles are tested first, so any itemPath containing "arrow" becomes PROJECTILES
        // before the "potion" test in isUtilityItem is reached.
        if (isProjectileItem(stack, itemPath)) {
            return InventoryItemKind.PROJECTILES;
        }

        // Utility runs before the class_1747 test, so an itemPath equal to "cobweb" gives
        // UTILITIES even if its item is a class_1747.
        if (isUtilityItem(stack, itemPath)) {
            return InventoryItemKind.UTILITIES;
        }

        if (stack.method_7909() instanceof class_1747) {
            return InventoryItemKind.BLOCKS;
        }

        // Once the earlier tests fail, any stack whose method_58694(class_9334.field_50075) is
        // non-null counts as FOODS.
        if (stack.method_58694(class_9334.field_50075) != null) {
            return InventoryItemKind.FOODS;
        }

        if (itemPath.contains("helmet")
                || itemPath.contains("chestplate")
                || itemPath.contains("leggings")
                || itemPath.contains("boots")) {
            return InventoryItemKind.ARMOR;
        }

        if (stack.method_7909() instanceof class_1753
                || stack.method_7909() instanceof class_1764
                || stack.method_7909() instanceof class_1835) {
            return InventoryItemKind.RANGED_WEAPONS;
        }

        if (stack.method_7909() instanceof class_9362) {
            return InventoryItemKind.WEAPONS;
        }

        if (stack.method_7909() instanceof class_1794
                || stack.method_7909() instanceof class_1821
                || stack.method_7909() instanceof class_1820
                || stack.method_7909() instanceof class_1786) {
            return InventoryItemKind.TOOLS;
        }

        // This name test runs before the weapon test, so an itemPath such as "iron_pickaxe", which
        // also contains "axe", stops here as TOOLS unless a class test above matched.
        if (itemPath.contains("pickaxe")
                || itemPath.contains("shovel")
                || itemPath.contains("hoe")
                || itemPath.contains("shears")
                || itemPath.contains("brush")
                || itemPath.contains("compass")
                || itemPath.contains("clock")
                || itemPath.contains("fishing_rod")
                || itemPath.contains("hammer")
                || itemPath.contains("wrench")) {
            return InventoryItemKind.TOOLS;
        }

        // Substring tests catch any remaining path containing these words, and class_1819
        // instances land here too when no earlier test matched.
        if (itemPath.contains("sword")
                || itemPath.contains("axe")
                || itemPath.contains("dagger")
                || itemPath.contains("katana")
                || itemPath.contains("rapier")
                || stack.method_7909() instanceof class_1819) {
            return InventoryItemKind.WEAPONS;
        }

        // Stacks matching no test are MISC, which among EditorCategory values only MISC accepts.
        return InventoryItemKind.MISC;
    }

    private static boolean isUtilityItem(class_1799 stack, String itemPath) {
        if (stack.method_7909() instanceof class_1755 || stack.method_7909() instanceof class_1812) {
            return true;
        }

        // "bucket" and "potion" are substring tests, but "cobweb" must equal itemPath exactly.
        return itemPath.contains("bucket")
                || itemPath.contains("potion")
                || itemPath.equals("cobweb");
    }

    private static boolean isProjectileItem(class_1799 stack, String itemPath) {
        if (stack.method_7909() instanceof class_1744
                || stack.method_7909() instanceof class_1781
                || stack.method_7909() instanceof class_1823) {
            return true;
        }

        // Only "arrow" is a substring test; every other name here must equal itemPath exactly.
        return itemPath.contains("arrow")
                || itemPath.equals("firework_rocket")
                || itemPath.equals("wind_charge")
                || itemPath.equals("snowball")
                || itemPath.equals("ender_pearl")
                || itemPath.equals("eye_of_ender");
    }
}
