package net.minecraft;

/** Stand-in for Minecraft's AbstractCraftingRecipeBookWidget (class_9933): the recipe book of a crafting screen. */
public class class_9933 {
    public class_9933(class_1703 handler) {
    }
}
