package net.minecraft;

/** Stand-in for Minecraft's FireworkRocketItem (class_1781): a plain item subclass. */
public class class_1781 extends class_1792 {
    public class_1781(int maxCount) {
        super(maxCount);
    }
}
