package net.minecraft;

/** Stand-in for Minecraft's BlockItem (class_1747): an item that places a block (some, like carrots, are also food). */
public class class_1747 extends class_1792 {
    public class_1747(int maxCount) {
        super(maxCount);
    }

    public class_1747(int maxCount, class_4174 food) {
        super(maxCount, food);
    }
}
