package net.minecraft;

/** Stand-in for Minecraft's BucketItem (class_1755): a plain item subclass. */
public class class_1755 extends class_1792 {
    public class_1755(int maxCount) {
        super(maxCount);
    }
}
