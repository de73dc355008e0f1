package net.minecraft;

/** Stand-in for Minecraft's MaceItem (class_9362): a plain item subclass. */
public class class_9362 extends class_1792 {
    public class_9362(int maxCount) {
        super(maxCount);
    }
}
