package net.minecraft;

/** Stand-in for Minecraft's RecipeBookScreen (class_10260): a handled screen with a recipe book button. */
public abstract class class_10260<T extends class_1703> extends class_465<T> {
    protected class_10260(T handler, class_9933 recipeBook, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    protected abstract class_8029 method_64509();
}
