package net.minecraft;

/** Stand-in for Minecraft's ScreenHandler (class_1703): slots, the cursor stack and the server's work on a slot click. */
public abstract class class_1703 {
    // The slot index of a click outside the screen.
    private static final int OUTSIDE = -999;

    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    public final int field_7763;
    private class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = this.field_7761.size();
        this.field_7761.add(slot);
        return slot;
    }

    public class_1735 method_7611(int index) {
        return this.field_7761.get(index);
    }

    public class_1799 method_34255() {
        return this.cursorStack;
    }

    public void method_34254(class_1799 stack) {
        this.cursorStack = stack;
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    // onSlotClick: PICKUP (button 0 whole stacks, button 1 halves and single items), QUICK_MOVE and THROW as the
    // game's server does them; the other action types are not part of the stand-in and do nothing.
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if ((actionType == class_1713.field_7790 || actionType == class_1713.field_7794) && (button == 0 || button == 1)) {
            if (slotIndex == OUTSIDE) {
                if (!this.cursorStack.method_7960()) {
                    player.dropItem(button == 0 ? this.cursorStack : this.cursorStack.method_7971(1));
                    if (button == 0) {
                        this.cursorStack = class_1799.field_8037;
                    }
                }
            } else if (slotIndex < 0) {
                return;
            } else if (actionType == class_1713.field_7794) {
                class_1735 slot = this.method_7611(slotIndex);
                class_1799 moved = this.method_7601(player, slotIndex);
                while (!moved.method_7960() && slot.method_7677().method_7909() == moved.method_7909()) {
                    moved = this.method_7601(player, slotIndex);
                }
            } else {
                this.pickup(this.method_7611(slotIndex), button == 0);
            }
        } else if (actionType == class_1713.field_7795 && this.cursorStack.method_7960() && slotIndex >= 0) {
            class_1735 slot = this.method_7611(slotIndex);
            int amount = button == 0 ? 1 : slot.method_7677().method_7947();
            class_1799 thrown = this.take(slot, amount);
            player.dropItem(thrown);
            while (button == 1 && !thrown.method_7960() && slot.method_7677().method_7909() == thrown.method_7909()) {
                thrown = this.take(slot, amount);
                player.dropItem(thrown);
            }
        }
    }

    private void pickup(class_1735 slot, boolean left) {
        class_1799 slotStack = slot.method_7677();
        class_1799 cursor = this.cursorStack;
        if (slotStack.method_7960()) {
            if (!cursor.method_7960()) {
                this.cursorStack = this.insert(slot, cursor, left ? cursor.method_7947() : 1);
            }
        } else if (cursor.method_7960()) {
            // Take the whole stack, or the larger half.
            this.cursorStack = this.take(slot, left ? slotStack.method_7947() : (slotStack.method_7947() + 1) / 2);
        } else if (slot.method_7680(cursor)) {
            if (class_1799.method_31577(slotStack, cursor)) {
                this.cursorStack = this.insert(slot, cursor, left ? cursor.method_7947() : 1);
            } else if (cursor.method_7947() <= slot.method_7676(cursor)) {
                this.cursorStack = slotStack;
                slot.method_53512(cursor);
            }
        } else if (class_1799.method_31577(slotStack, cursor)) {
            // A slot that takes nothing (the crafting result) still gives onto a matching cursor stack.
            class_1799 taken = this.take(slot, Math.min(slotStack.method_7947(), cursor.method_7914() - cursor.method_7947()));
            cursor.method_7933(taken.method_7947());
        }
        if (this.cursorStack.method_7960()) {
            this.cursorStack = class_1799.field_8037;
        }
    }

    // Slot.insertStack: puts up to count items of the stack into the slot and returns what is left of it.
    private class_1799 insert(class_1735 slot, class_1799 stack, int count) {
        if (stack.method_7960() || !slot.method_7680(stack)) {
            return stack;
        }
        class_1799 slotStack = slot.method_7677();
        int moved = Math.min(Math.min(count, stack.method_7947()), slot.method_7676(stack) - slotStack.method_7947());
        if (moved <= 0) {
            return stack;
        }
        if (slotStack.method_7960()) {
            slot.method_53512(stack.method_7971(moved));
        } else if (class_1799.method_31577(slotStack, stack)) {
            stack.method_7934(moved);
            slotStack.method_7933(moved);
            slot.method_53512(slotStack);
        }
        return stack;
    }

    // Slot.takeStack: splits up to amount items off the slot's stack; an emptied slot holds the empty stack.
    private class_1799 take(class_1735 slot, int amount) {
        class_1799 taken = slot.method_7677().method_7971(amount);
        if (slot.method_7677().method_7960()) {
            slot.method_53512(class_1799.field_8037);
        }
        return taken;
    }

    // insertItem: merges the stack onto matching stacks of slots startIndex..endIndex-1, then puts the rest into the
    // first empty slot that takes it; returns whether anything moved.
    protected boolean method_7616(class_1799 stack, int startIndex, int endIndex, boolean fromLast) {
        boolean moved = false;
        if (stack.method_7914() > 1) {
            for (int i = fromLast ? endIndex - 1 : startIndex; !stack.method_7960() && i >= startIndex && i < endIndex; i += fromLast ? -1 : 1) {
                class_1735 slot = this.method_7611(i);
                class_1799 slotStack = slot.method_7677();
                if (!slotStack.method_7960() && class_1799.method_31577(stack, slotStack)) {
                    int total = slotStack.method_7947() + stack.method_7947();
                    int max = slot.method_7676(slotStack);
                    if (total <= max) {
                        stack.method_7939(0);
                        slotStack.method_7939(total);
                        moved = true;
                    } else if (slotStack.method_7947() < max) {
                        stack.method_7934(max - slotStack.method_7947());
                        slotStack.method_7939(max);
                        moved = true;
                    }
                }
            }
        }
        if (!stack.method_7960()) {
            for (int i = fromLast ? endIndex - 1 : startIndex; i >= startIndex && i < endIndex; i += fromLast ? -1 : 1) {
                class_1735 slot = this.method_7611(i);
                if (slot.method_7677().method_7960() && slot.method_7680(stack)) {
                    slot.method_53512(stack.method_7971(Math.min(stack.method_7947(), slot.method_7676(stack))));
                    return true;
                }
            }
        }
        return moved;
    }
}
