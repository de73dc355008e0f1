/*
 * Uses a fixed English title where the game's InventoryScreen uses translatable text.
 */
package net.minecraft;

/** Stand-in for Minecraft's InventoryScreen (class_490): the survival inventory with its crafting grid. */
public class class_490 extends class_10260<class_1723> {
    public class_490(class_1657 player) {
        super(player.field_7498, new class_9933(player.field_7498), player.method_31548(), class_2561.method_43470("Crafting"));
        this.titleX = 97;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        super.method_25394(context, mouseX, mouseY, deltaTicks);
    }

    @Override
    protected class_8029 method_64509() {
        return new class_8029(this.field_2776 + 104, this.field_22790 / 2 - 22);
    }
}
