package net.minecraft;

/** Stand-in for Minecraft's FoodComponent (class_4174): nutrition and saturation of a food. */
public record class_4174(int nutrition, float saturation) {
}
