package net.minecraft;

/** Stand-in for Minecraft's Sprite (class_1058): a texture in an atlas. */
public class class_1058 {
    private final class_7764 contents;

    public class_1058(class_7764 contents) {
        this.contents = contents;
    }

    public class_7764 method_45851() {
        return this.contents;
    }
}
