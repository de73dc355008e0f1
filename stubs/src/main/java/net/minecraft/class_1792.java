package net.minecraft;

import java.util.Map;

/** Stand-in for Minecraft's Item (class_1792): the maximum stack size and default components (FOOD on foods). */
public class class_1792 {
    final int maxCount;
    final class_9323 components;

    public class_1792(int maxCount) {
        this(maxCount, null);
    }

    public class_1792(int maxCount, class_4174 food) {
        this.maxCount = maxCount;
        this.components = food == null ? class_9323.EMPTY : new class_9323(Map.of(class_9334.field_50075, food));
    }

    @Override
    public String toString() {
        return class_7923.field_41178.method_10221(this).toString();
    }
}
