package net.minecraft;

/** Stand-in for Minecraft's SpriteContents (class_7764): a sprite's id and its image with its mipmap levels. */
public class class_7764 {
    private final class_2960 id;
    private final class_1011[] mipmapLevelsImages;

    public class_7764(class_2960 id, class_1011 image) {
        this.id = id;
        this.mipmapLevelsImages = new class_1011[] {image};
    }
}
