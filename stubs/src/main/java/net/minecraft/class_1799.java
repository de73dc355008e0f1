package net.minecraft;

import java.util.Locale;
import java.util.Objects;

/** Stand-in for Minecraft's ItemStack (class_1799): item, count and components. */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private static final class_2960 AIR = class_2960.method_60655("minecraft", "air");

    private final class_1792 item;
    private final class_9323 components;
    private int count;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
        // Components here are always the item's own, whereas in the game each stack keeps its own
        // changes on top of the item's defaults, so two stacks of one item can differ.
        this.components = item == null ? class_9323.EMPTY : item.components;
    }

    public class_1792 method_7909() {
        return this.method_7960() ? class_7923.field_41178.get(AIR) : this.item;
    }

    public int method_7947() {
        return this.method_7960() ? 0 : this.count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7933(int amount) {
        this.method_7939(this.count + amount);
    }

    public void method_7934(int amount) {
        this.method_7933(-amount);
    }

    public boolean method_7960() {
        return this == field_8037 || this.item == null || this.item == class_7923.field_41178.get(AIR) || this.count <= 0;
    }

    // The maximum count comes with the components: 1 for the empty stack, as in the game.
    public int method_7914() {
        // Read from the item's maxCount, where the game reads the stack's max stack size
        // component.
        return this.item == null ? 1 : this.item.maxCount;
    }

    public class_1799 method_7972() {
        return this.method_7960() ? field_8037 : new class_1799(this.item, this.count);
    }

    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, this.method_7947());
        class_1799 split = this.method_46651(taken);
        this.method_7934(taken);
        return split;
    }

    public class_1799 method_46651(int count) {
        if (this.method_7960()) {
            return field_8037;
        }
        class_1799 copy = this.method_7972();
        copy.method_7939(count);
        return copy;
    }

    // The English name from the id: oak_planks -> "Oak Planks", flint_and_steel -> "Flint and Steel".
    public class_2561 method_7964() {
        StringBuilder name = new StringBuilder();
        for (String word : class_7923.field_41178.method_10221(this.method_7909()).method_12832().split("_")) {
            boolean minor = name.length() > 0 && (word.equals("and") || word.equals("of"));
            name.append(name.length() > 0 ? " " : "")
                    .append(minor || word.isEmpty() ? word : word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }

    public class_9323 method_57353() {
        return this.components;
    }

    public <T> T method_58694(class_9331<? extends T> type) {
        return this.components.method_58694(type);
    }

    public static boolean method_31577(class_1799 stack, class_1799 otherStack) {
        if (stack.method_7909() != otherStack.method_7909()) {
            return false;
        }
        return stack.method_7960() && otherStack.method_7960() || Objects.equals(stack.components, otherStack.components);
    }

    @Override
    public String toString() {
        return this.method_7947() + " " + this.method_7909();
    }
}
