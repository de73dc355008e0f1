package net.minecraft;

/** Stand-in for Minecraft's PlayerScreenHandler (class_1723): the survival inventory's 46 slots at the game's positions. */
public class class_1723 extends class_1703 {
    private static final String[] ARMOR_PIECES = {"helmet", "chestplate", "leggings", "boots"};

    public class_1723(class_1661 inventory) {
        super(0);
        class_1277 craftingInput = new class_1277(4);
        // 0: crafting result (there are no recipes here, so it stays empty), 1-4: the 2x2 crafting grid.
        this.method_7621(new class_1735(new class_1277(1), 0, 154, 28) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return false;
            }
        });
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) {
                this.method_7621(new class_1735(craftingInput, col + row * 2, 98 + col * 18, 18 + row * 18));
            }
        }
        // 5-8: head, chest, legs and feet, each taking one piece of its own kind.
        for (int i = 0; i < 4; i++) {
            int slotId = 5 + i;
            this.method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18) {
                @Override
                public boolean method_7680(class_1799 stack) {
                    return armorSlotFor(stack) == slotId;
                }

                @Override
                public int method_7676(class_1799 stack) {
                    return 1;
                }
            });
        }
        // 9-35: main inventory, 36-44: hotbar, 45: offhand.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.method_7621(new class_1735(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.method_7621(new class_1735(inventory, col, 8 + col * 18, 142));
        }
        this.method_7621(new class_1735(inventory, 40, 77, 62));
    }

    // The armour slot (5-8) that the stack is worn in, or -1.
    private static int armorSlotFor(class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        for (int i = 0; i < ARMOR_PIECES.length; i++) {
            if (path.endsWith(ARMOR_PIECES[i])) {
                return 5 + i;
            }
        }
        return -1;
    }

    // quickMove as the game: armour into its empty armour slot, a shield into an empty offhand, main <-> hotbar,
    // and everything else (result, grid, armour, offhand) into the inventory.
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        class_1735 source = this.method_7611(slot);
        if (!source.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 stack = source.method_7677();
        class_1799 original = stack.method_7972();
        int armorSlot = armorSlotFor(stack);
        boolean shield = stack.method_7909() instanceof class_1819;
        boolean moved;
        if (slot == 0) {
            moved = this.method_7616(stack, 9, 45, true);
        } else if (slot < 9) {
            moved = this.method_7616(stack, 9, 45, false);
        } else if (armorSlot != -1 && !this.method_7611(armorSlot).method_7681()) {
            moved = this.method_7616(stack, armorSlot, armorSlot + 1, false);
        } else if (shield && !this.method_7611(45).method_7681()) {
            moved = this.method_7616(stack, 45, 46, false);
        } else if (slot < 36) {
            moved = this.method_7616(stack, 36, 45, false);
        } else if (slot < 45) {
            moved = this.method_7616(stack, 9, 36, false);
        } else {
            moved = this.method_7616(stack, 9, 45, false);
        }
        if (!moved) {
            return class_1799.field_8037;
        }
        if (stack.method_7960()) {
            source.method_53512(class_1799.field_8037);
        }
        return original;
    }
}
