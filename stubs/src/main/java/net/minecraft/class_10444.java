package net.minecraft;

/** Stand-in for Minecraft's ItemRenderState (class_10444): what an item model gives for one stack. */
public class class_10444 {
    class_1058 particleSprite;

    public void method_65605() {
        this.particleSprite = null;
    }

    public class_1058 method_65603(class_5819 random) {
        return this.particleSprite;
    }
}
