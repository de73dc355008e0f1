package net.minecraft;

/** Stand-in for Minecraft's Slot (class_1735): one stack of an inventory, shown at (x, y) in a handled screen. */
public class class_1735 {
    // The most an inventory slot holds (the game's Inventory.getMaxCountPerStack).
    private static final int MAX_COUNT_PER_STACK = 99;

    private final class_1263 inventory;
    private final int index;
    public int field_7874;
    public int field_7873;
    public int field_7872;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public class_1799 method_7677() {
        return this.inventory.method_5438(this.index);
    }

    public void method_7673(class_1799 stack) {
        this.inventory.method_5447(this.index, stack);
    }

    public void method_53512(class_1799 stack) {
        this.method_7673(stack);
    }

    public boolean method_7680(class_1799 stack) {
        return true;
    }

    public boolean method_7681() {
        return !this.method_7677().method_7960();
    }

    public int method_7676(class_1799 stack) {
        return Math.min(MAX_COUNT_PER_STACK, stack.method_7914());
    }
}
