package net.minecraft;

/** Stand-in for Minecraft's ShearsItem (class_1820): a plain item subclass. */
public class class_1820 extends class_1792 {
    public class_1820(int maxCount) {
        super(maxCount);
    }
}
