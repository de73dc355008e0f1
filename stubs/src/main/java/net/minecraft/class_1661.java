package net.minecraft;

/** Stand-in for Minecraft's PlayerInventory (class_1661), kept as a plain inventory of 41 stacks: 0-8 hotbar, 9-35 main, 36-39 armour (feet to head), 40 offhand. */
public class class_1661 extends class_1277 {
    private static final int MAIN_SIZE = 36;
    private static final int OFFHAND = 40;
    // The stand-in's selected hotbar slot (the game's main hand) is always the first.
    private static final int SELECTED_SLOT = 0;

    private final class_1657 player;

    public class_1661(class_1657 player) {
        super(41);
        this.player = player;
    }

    // insertStack: onto the held, offhand and main stacks with room first, then into the first empty main slot
    // (hotbar first); the stack keeps what did not fit, and in creative mode what does not fit is used up.
    // Returns whether anything was inserted.
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        int original = stack.method_7947();
        while (!stack.method_7960()) {
            int slot = this.occupiedSlotWithRoomFor(stack);
            if (slot == -1) {
                slot = this.emptySlot();
            }
            if (slot == -1) {
                break;
            }
            class_1799 target = this.method_5438(slot);
            int moved = Math.min(stack.method_7947(), stack.method_7914() - target.method_7947());
            if (target.method_7960()) {
                this.method_5447(slot, stack.method_7971(moved));
            } else {
                target.method_7933(moved);
                stack.method_7934(moved);
            }
        }
        if (!stack.method_7960() && this.player != null && this.player.method_31549().field_7477) {
            stack.method_7939(0);
            return true;
        }
        return stack.method_7947() < original;
    }

    private int occupiedSlotWithRoomFor(class_1799 stack) {
        if (this.hasRoomFor(SELECTED_SLOT, stack)) {
            return SELECTED_SLOT;
        }
        if (this.hasRoomFor(OFFHAND, stack)) {
            return OFFHAND;
        }
        for (int slot = 0; slot < MAIN_SIZE; slot++) {
            if (this.hasRoomFor(slot, stack)) {
                return slot;
            }
        }
        return -1;
    }

    private boolean hasRoomFor(int slot, class_1799 stack) {
        class_1799 target = this.method_5438(slot);
        return !target.method_7960() && class_1799.method_31577(target, stack) && target.method_7947() < target.method_7914();
    }

    private int emptySlot() {
        for (int slot = 0; slot < MAIN_SIZE; slot++) {
            if (this.method_5438(slot).method_7960()) {
                return slot;
            }
        }
        return -1;
    }
}
