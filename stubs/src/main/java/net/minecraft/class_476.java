package net.minecraft;

/** Stand-in for Minecraft's GenericContainerScreen (class_476): the chest screen of 3 or 6 rows. */
public class class_476 extends class_465<class_1707> {
    public class_476(class_1707 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2779 = 114 + handler.method_17388() * 18;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // The game also draws the hovered slot's tooltip after this.
        super.method_25394(context, mouseX, mouseY, deltaTicks);
    }
}
