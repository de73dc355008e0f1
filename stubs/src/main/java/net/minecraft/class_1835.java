package net.minecraft;

/** Stand-in for Minecraft's TridentItem (class_1835): a plain item subclass. */
public class class_1835 extends class_1792 {
    public class_1835(int maxCount) {
        super(maxCount);
    }
}
