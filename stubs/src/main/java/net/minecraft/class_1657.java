package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's PlayerEntity (class_1657): inventory, abilities, the inventory handler and the open handler. */
public abstract class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    public final class_1723 field_7498 = new class_1723(this.inventory);
    public class_1703 field_7512 = this.field_7498;
    // Stand-in: the stacks the player dropped, in order (the game spawns item entities for them).
    public final List<class_1799> droppedStacks = new ArrayList<>();

    public class_1661 method_31548() {
        return this.inventory;
    }

    public class_1656 method_31549() {
        return this.abilities;
    }

    // Stand-in for dropItem: a dropped stack leaves the inventory; dropping nothing does nothing.
    public void dropItem(class_1799 stack) {
        if (!stack.method_7960()) {
            this.droppedStacks.add(stack);
        }
    }
}
