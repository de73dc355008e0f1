package net.minecraft;

/** Stand-in for Minecraft's GenericContainerScreenHandler (class_1707): rows*9 chest slots, then 27 main and 9 hotbar slots. */
public class class_1707 extends class_1703 {
    private final class_1263 inventory;
    private final int rows;

    public class_1707(int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(syncId);
        if (inventory.method_5439() < rows * 9) {
            throw new IllegalArgumentException("Container size " + inventory.method_5439() + " is smaller than expected " + rows * 9);
        }
        // Unlike the game, this constructor does not call onOpen on the container for the player.
        this.inventory = inventory;
        this.rows = rows;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) {
                this.method_7621(new class_1735(inventory, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        int playerY = (rows - 4) * 18 + 103;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.method_7621(new class_1735(playerInventory, col + (row + 1) * 9, 8 + col * 18, playerY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.method_7621(new class_1735(playerInventory, col, 8 + col * 18, playerY + 58));
        }
    }

    public int method_17388() {
        return this.rows;
    }

    public class_1263 method_7629() {
        return this.inventory;
    }

    // quickMove: a chest stack goes to the player's slots filling from the hotbar's end, a player stack into the chest
    // from its first slot.
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        class_1735 source = this.method_7611(slot);
        if (!source.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 stack = source.method_7677();
        class_1799 original = stack.method_7972();
        int chestSize = this.rows * 9;
        boolean moved = slot < chestSize
                ? this.method_7616(stack, chestSize, this.field_7761.size(), true)
                : this.method_7616(stack, 0, chestSize, false);
        if (!moved) {
            return class_1799.field_8037;
        }
        // When part of the stack stays behind, the game marks the source slot dirty; this stub
        // leaves the slot as it is.
        if (stack.method_7960()) {
            source.method_53512(class_1799.field_8037);
        }
        return original;
    }
}
