package net.minecraft;

/** Stand-in for Minecraft's SnowballItem (class_1823): a plain item subclass. */
public class class_1823 extends class_1792 {
    public class_1823(int maxCount) {
        super(maxCount);
    }
}
