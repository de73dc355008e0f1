package net.minecraft;

/** Stand-in for Minecraft's ShieldItem (class_1819): a plain item subclass. */
public class class_1819 extends class_1792 {
    public class_1819(int maxCount) {
        super(maxCount);
    }
}
