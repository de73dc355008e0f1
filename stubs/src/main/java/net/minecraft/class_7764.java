package net.minecraft;

/**
 * Stand-in for Minecraft's SpriteContents (class_7764): a sprite's id and its image with its mipmap levels, in fields
 * under generated names, as the game has them at run time.
 */
public class class_7764 {
    private final class_2960 field_40539;
    private final class_1011[] field_40543;

    public class_7764(class_2960 id, class_1011 image) {
        this.field_40539 = id;
        this.field_40543 = new class_1011[] {image};
    }
}
