package net.minecraft;

/** Stand-in for Minecraft's ModelTransformationMode (class_811): how an item model is displayed. */
public enum class_811 {
    field_4317
}
