/*
 * Draws the handler's slots offset to the centred background and turns clicks and keys into slot
 * clicks, sent with the handler's sync id through the client's interaction manager; the hovered
 * slot comes from mouseMoved and each render.
 */
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's HandledScreen (class_465): a screen showing a screen handler's slots around its background. */
public abstract class class_465<T extends class_1703> extends class_437 {
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_2776;
    protected int field_2800;
    protected int titleX = 8;
    protected int titleY = 6;
    protected final T handler;
    private class_1735 focusedSlot;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    public T method_17577() {
        return this.handler;
    }

    @Override
    protected void method_25426() {
        this.field_2776 = (this.field_22789 - this.field_2792) / 2;
        this.field_2800 = (this.field_22790 - this.field_2779) / 2;
    }

    // The background, the widgets, then the slots and the title with the matrix moved to the background's corner.
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_25294(this.field_2776, this.field_2800, this.field_2776 + this.field_2792,
            this.field_2800 + this.field_2779, 0xFFC6C6C6);
        super.method_25394(context, mouseX, mouseY, deltaTicks);
        context.method_51448().pushMatrix();
        context.method_51448().translate(this.field_2776, this.field_2800);
        this.focusedSlot = null;
        for (class_1735 slot : this.handler.field_7761) {
            this.method_2385(context, slot, mouseX, mouseY);
            if (this.isPointOverSlot(slot, mouseX, mouseY)) {
                this.focusedSlot = slot;
            }
        }
        if (!this.field_22785.getString().isEmpty()) {
            context.method_51433(this.field_22793, this.field_22785.getString(), this.titleX, this.titleY, 0xFF404040, false);
        }
        context.method_51448().popMatrix();
        class_1799 cursorStack = this.handler.method_34255();
        context.method_51427(cursorStack, mouseX - 8, mouseY - 8);
    }

    protected void method_2385(class_332 context, class_1735 slot, int mouseX, int mouseY) {
        class_1799 stack = slot.method_7677();
        context.method_51427(stack, slot.field_7873, slot.field_7872);
        if (!stack.method_7960() && stack.method_7947() != 1) {
            String count = String.valueOf(stack.method_7947());
            context.method_51433(this.field_22793, count, slot.field_7873 + 19 - 2 - this.field_22793.method_1727(count),
                slot.field_7872 + 6 + 3, 0xFFFFFFFF, true);
        }
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        this.focusedSlot = this.getSlotAt(mouseX, mouseY);
    }

    /**
     * Only left and right clicks reach the handler, as a plain or shift click, with no drag,
     * double-click or middle-click actions as in the game.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        class_1735 slot = this.getSlotAt(mouseX, mouseY);
        int slotId = slot != null ? slot.field_7874 : this.isClickOutsideBounds(mouseX, mouseY) ? -999 : -1;
        if (slotId == -1 || (button != 0 && button != 1)) {
            return false;
        }
        boolean shift = slotId != -999 && (this.isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || this.isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT));
        this.method_2383(slot, slotId, button, shift ? class_1713.field_7794 : class_1713.field_7790);
        return true;
    }

    protected boolean isClickOutsideBounds(double mouseX, double mouseY) {
        return mouseX < this.field_2776 || mouseY < this.field_2800
            || mouseX >= this.field_2776 + this.field_2792 || mouseY >= this.field_2800 + this.field_2779;
    }

    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
        if (slot != null) {
            slotId = slot.field_7874;
        }
        this.field_22787.field_1761.method_2906(this.handler.field_7763, slotId, button, actionType, this.field_22787.field_1724);
    }

    // Escape and the inventory key close the screen; the drop key throws one of the hovered stack, with Ctrl all of it.
    @Override
    public boolean method_25404(class_11908 input) {
        // Hotbar number keys do nothing here, whereas the game swaps the hovered stack with that
        // hotbar slot.
        if (super.method_25404(input)) {
            return true;
        }
        if (this.field_22787.field_1690.field_1822.matchesKey(input)) {
            this.method_25419();
            return true;
        }
        if (this.focusedSlot != null && this.focusedSlot.method_7681() && this.field_22787.field_1690.field_1869.matchesKey(input)) {
            int button = (input.comp_4797() & GLFW.GLFW_MOD_CONTROL) != 0 ? 1 : 0;
            this.method_2383(this.focusedSlot, this.focusedSlot.field_7874, button, class_1713.field_7795);
        }
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    // Closing the screen puts the player back on its own handler.
    @Override
    public void method_25419() {
        class_746 player = this.field_22787.field_1724;
        if (player != null && player.field_7512 == this.handler) {
            player.field_7512 = player.field_7498;
        }
        super.method_25419();
    }

    // Leaving the screen: a stack left on the cursor goes back into the inventory (what does not fit is dropped).
    @Override
    public void method_25432() {
        class_746 player = this.field_22787.field_1724;
        if (player == null) {
            return;
        }
        class_1799 cursorStack = this.handler.method_34255();
        if (!cursorStack.method_7960()) {
            player.method_31548().method_7394(cursorStack);
            player.dropItem(cursorStack);
            this.handler.method_34254(class_1799.field_8037);
        }
    }

    private class_1735 getSlotAt(double mouseX, double mouseY) {
        for (class_1735 slot : this.handler.field_7761) {
            if (this.isPointOverSlot(slot, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    private boolean isPointOverSlot(class_1735 slot, double mouseX, double mouseY) {
        double x = mouseX - this.field_2776;
        double y = mouseY - this.field_2800;
        return x >= slot.field_7873 - 1 && x < slot.field_7873 + 16 + 1 && y >= slot.field_7872 - 1 && y < slot.field_7872 + 16 + 1;
    }

    private boolean isKeyDown(int key) {
        return GLFW.glfwGetKey(this.field_22787.method_22683().method_4490(), key) == GLFW.GLFW_PRESS;
    }
}
