package net.minecraft;

/** Stand-in for Minecraft's FlintAndSteelItem (class_1786): a plain item subclass. */
public class class_1786 extends class_1792 {
    public class_1786(int maxCount) {
        super(maxCount);
    }
}
