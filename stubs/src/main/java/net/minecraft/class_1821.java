package net.minecraft;

/** Stand-in for Minecraft's ShovelItem (class_1821): a plain item subclass. */
public class class_1821 extends class_1792 {
    public class_1821(int maxCount) {
        super(maxCount);
    }
}
