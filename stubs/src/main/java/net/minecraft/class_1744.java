package net.minecraft;

/** Stand-in for Minecraft's ArrowItem (class_1744): a plain item subclass. */
public class class_1744 extends class_1792 {
    public class_1744(int maxCount) {
        super(maxCount);
    }
}
